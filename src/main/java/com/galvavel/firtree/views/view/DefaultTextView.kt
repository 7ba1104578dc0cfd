/*
 * Draws text with an optional outline. When the styled flag is on, onDraw paints the text twice:
 * first as a stroke in the outline color and width read from attributes, then as a normal fill in
 * the view's own text color on top. If the flag is off, it draws the text normally.
 */
package com.galvavel.firtree.views.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galvavel.firtree.R

class DefaultTextView : AppCompatTextView {

    private var strokeEnabled: Boolean = false

    private var strokeColor: Int = 0

    private var savedTextColor: Int = 0

    private var strokeWidth = 0f

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Defaults when attributes are absent are no outline, a white outline color and a 1px
        // stroke width.
        val array = context.obtainStyledAttributes(attrs, R.styleable.DefaultTextView)
        strokeEnabled = array.getBoolean(R.styleable.DefaultTextView_dtv_strokeEnabled, false)
        strokeColor = array.getColor(R.styleable.DefaultTextView_dtv_strokeColor, Color.WHITE)
        strokeWidth = array.getDimension(R.styleable.DefaultTextView_dtv_strokeWidth, 1.0f)
        setIncludeFontPadding(false)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        if (strokeEnabled) {
            // Reading the color on every draw keeps any color set from outside between draws,
            // because the stroke pass below overwrites it.
            savedTextColor = getCurrentTextColor()
            getPaint().setStyle(Paint.Style.STROKE)
            getPaint().setStrokeJoin(Paint.Join.ROUND)
            getPaint().setStrokeMiter(10f)
            setTextColor(strokeColor)
            getPaint().setStrokeWidth(strokeWidth)
            super.onDraw(canvas)

            // Style, width and color must be restored before the second pass so that the fill
            // covers the inside of the stroked glyphs.
            getPaint().setStyle(Paint.Style.FILL)
            getPaint().setStrokeWidth(0f)
            setTextColor(savedTextColor)
            super.onDraw(canvas)
        } else {
            super.onDraw(canvas)
        }
    }

}
