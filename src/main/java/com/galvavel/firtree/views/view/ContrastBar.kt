/*
 * Draws a horizontal progress bar: a rounded track, then a rounded fill clipped to the track with
 * SRC_IN, then a slanted edge and a gap-colored parallelogram at the progress boundary. onMeasure
 * sets viewWidth and barHeight, which onDraw uses for every shape. The setters for
 * currentProgress, currentBarHeight, radius and the gap color trigger redraws.
 */
package com.galvavel.firtree.views.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.galvavel.firtree.R
import codec.StringDecoder

class ContrastBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : View(context, attrs, defStyleAttr) {
    var progress = 0F

    // Same value as progress, but redraws when it is within 0..1
    var currentProgress: Float
        get() = progress
        set(value) {
            progress = value
            // A value outside 0..1 is still stored without a redraw, and any later redraw uses it.
            // For example, 1.5 draws the fill past the view's width.
            if ((value <= 1f) && (value >= 0f)) {
                invalidate()
            }
        }

    var barHeight = 0

    // Same value as barHeight, but redraws on change
    var currentBarHeight: Int
        get() = barHeight
        set(value) {
            barHeight = value
            invalidate()
        }
    private var viewWidth = 0

    /**
     * This is the horizontal width, in pixels, of the gap parallelogram drawn at the progress
     * edge.
     */
    var paralleWidth=12

    private var fillPaint: Paint
    private var trackPaint: Paint
    private var xferMode: PorterDuffXfermode

    var radius = 50
        set(value) {
            field = value
            invalidate()
        }

    private var gapColor = Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    fun setGapColor(color: Int) {
        gapColor = color
        invalidate()
    }

    var rightPath=Path()

    var toplyingRect = RectF()

    var underlyingRect = RectF()

    var parallePath = Path()


    init {
        // A software layer gives the view its own bitmap, so the SRC_IN mode below composites
        // against what this view has already drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.textSize = 60f
        fillPaint.color = Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        trackPaint.color = Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        xferMode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    override fun onDraw(canvas: Canvas) {
        // The Kotlin index-set operator on RectF sets left, top, right and bottom. The track spans
        // the full measured width.
        underlyingRect[0f, 0f, viewWidth.toFloat()] = barHeight.toFloat()
        canvas.drawRoundRect(underlyingRect, radius.toFloat(), radius.toFloat(), trackPaint)

        // At zero progress, only the track is drawn.
        if (progress == 0f) return
        fillPaint.color = trackPaint.color
        canvas.drawRoundRect(underlyingRect, radius.toFloat(), radius.toFloat(), fillPaint)

        // From here, fillPaint uses SRC_IN, so the fill and both edge shapes show only where the
        // track already has pixels.
        fillPaint.color = ContextCompat.getColor(context, R.color.cl_left_bar_fill)
        fillPaint.xfermode = xferMode
        // Example: viewWidth 400 and progress 0.25 put the fill's right edge at x = 100.
        toplyingRect[0f, 0f, viewWidth * progress] = barHeight.toFloat()
        canvas.drawRoundRect(toplyingRect, radius.toFloat(), radius.toFloat(), fillPaint)

        val start = viewWidth * progress
        rightPath.reset()
        // With start 100 and barHeight 20, the slant runs through (80,0), (80,20), (100,20) and
        // (120,0), angling the fill's end forward at the top.
        rightPath.moveTo(start - 20, 0f)
        rightPath.lineTo(start - 20, barHeight.toFloat())
        rightPath.lineTo(start, barHeight.toFloat())
        rightPath.lineTo(start + barHeight, 0f)
        rightPath.close()
        canvas.drawPath(rightPath, fillPaint)

        // The gap parallelogram still draws with SRC_IN, so it appears only over the track.
        fillPaint.color = gapColor

        parallePath.reset()
        // With start 100, barHeight 20 and paralleWidth 12, the corners are (120,0), (132,0),
        // (112,20) and (100,20), a slanted band just beyond the fill.
        parallePath.moveTo(start + barHeight, 0f)
        parallePath.lineTo(start + barHeight + paralleWidth, 0f)
        parallePath.lineTo(start + paralleWidth, barHeight.toFloat())
        parallePath.lineTo(start, barHeight.toFloat())
        parallePath.close()
        canvas.drawPath(parallePath, fillPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // The result is a bar height of 20 when the height is WRAP_CONTENT, and the spec height
        // otherwise. The width always takes the spec size.
        var barSize = 20
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            heightSize = 20
        }
        if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            barSize = heightSize
        }
        viewWidth = widthSize
        // Every measure pass overwrites barHeight, replacing any value set earlier through
        // currentBarHeight.
        barHeight = barSize
        setMeasuredDimension(widthSize, barSize)
    }

}
