/*
 * Draws outlined text by painting a second TextView behind this one. The inner view is built from
 * the same attributes and gets a STROKE paint, with stroke color and width from the StrokeTextView
 * styleable (defaults white and 2). It is drawn first so the normal fill lands on top. It is kept
 * in step by copying text in onMeasure, measuring with the same specs, laying out with the same
 * bounds, and sharing layout params.
 */
package com.galvavel.firtree.views.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.galvavel.firtree.R

/**
 * 自定义文本尝试进行描边的操作
 */
class StrokeTextView : AppCompatTextView {

    lateinit private var innerTextView: TextView

    /**
     * A null context throws here because of the non-null assertion.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        innerTextView = TextView(context, attrs, defStyleAttr)
        applyStyle(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun applyStyle(attrs: AttributeSet?) {
        val typedArray: TypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView)
        val color = typedArray.getColor(R.styleable.StrokeTextView_stv_strokeColor, Color.WHITE)
        val width = typedArray.getDimension(R.styleable.StrokeTextView_stv_strokeWidth, 2f)
        innerTextView.paint.strokeWidth = width
        innerTextView.paint.style = Paint.Style.STROKE
        innerTextView.setTextColor(color)
        // Gravity is copied only once, at construction.
        innerTextView.gravity = gravity
        // Recycled after all values are read; the array must not be used afterwards.
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // The outline is drawn first; reversing the order would cover the fill with the stroke.
        innerTextView.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        innerTextView.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Copies text only when it differs, then schedules a redraw so the outline shows the new
        // text.
        if (innerTextView.getText() == null || !innerTextView.getText().equals(getText())) {
            innerTextView.text = text
            postInvalidate()
        }
        // Uses the same specs so the outline's size matches this view's.
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        innerTextView.layoutParams = params
    }


}
