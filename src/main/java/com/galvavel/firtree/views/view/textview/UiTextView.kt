/*
 * AppCompatTextView whose constructor reads the UiTextView styleable attributes and passes them
 * with DefaultStyleAttrs to ShapeStyler.applyStyle, recycling the TypedArray afterwards.
 */
package com.galvavel.firtree.views.view.textview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ui.attrs.DefaultStyleAttrs
import app.ui.shape.ShapeStyler
import com.galvavel.firtree.R

/**
 * 可在 xml 中设置形状背景（圆角、描边、纯色或渐变）的 TextView
 */
class UiTextView : AppCompatTextView {

    /**
     * Defaulting defStyleAttr to android.R.attr.textViewStyle keeps the theme's normal TextView
     * styling, which passing 0 would drop.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UiTextView)
        ShapeStyler(this, typedArray, DefaultStyleAttrs()).applyStyle()
        typedArray.recycle()
    }
}
