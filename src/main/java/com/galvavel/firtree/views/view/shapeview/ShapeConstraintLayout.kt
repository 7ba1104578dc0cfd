/*
 * ConstraintLayout whose constructor reads the ShapeConstraintLayout styleable attributes and
 * hands them, with DefaultStyleAttrs, to ShapeStyler.applyStyle before recycling the TypedArray.
 */
package com.galvavel.firtree.views.view.shapeview

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.attrs.DefaultStyleAttrs
import app.ui.shape.ShapeStyler
import com.galvavel.firtree.R

/**
 * 可在 xml 中设置形状背景（圆角、描边、纯色或渐变）的 ConstraintLayout
 */
class ShapeConstraintLayout : ConstraintLayout {

    /**
     * The explicit (Context, AttributeSet) constructor is the one LayoutInflater looks up by
     * reflection when inflating XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeConstraintLayout)
        ShapeStyler(this, typedArray, DefaultStyleAttrs()).applyStyle()
        typedArray.recycle()
    }
}
