/*
 * Draws a horizontal progress bar from two drawables, with optional centered text on top. The
 * background fills the whole view, and the foreground is clipped to a width proportional to
 * progress over the maximum. Nonzero progress below 10% is drawn at a 10% minimum width. The
 * progress and maximum setters call invalidate, so onDraw recomputes the bounds on every change.
 * Text height is measured once at construction and reused to center both labels vertically.
 */
package com.galvavel.firtree.views.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.galvavel.firtree.R
import codec.StringDecoder

/**
 * 绘制形状进度条，可在中间绘制文字或进度数字。
 */
class ShapeProgressBar : View {

    lateinit private var progressBg: Drawable
    lateinit private var progressBar: Drawable
    lateinit private var textPaint: Paint
    lateinit private var secondPaint: Paint
    lateinit private var textBounds: Rect
    /**
     * Backing maximum, default 100; progress is clamped to it and bar widths are divided by it.
     */
    private var mAllDays: Int = 100

    var showContent: String?=null

    /**
     * The setter clamps upward only: 150 with a maximum of 100 stores 100, while negative values
     * are kept.
     */
    var progress: Int = 0
        set(p0) {
            field = p0
            if (p0 >= mAllDays) {
                field = mAllDays;
            }
            invalidate()
        }

    var isHideNum = true

    /**
     * 设置最大进度
     */
    var maxProgress: Int
        get() = mAllDays
        set(value) {
            // Changing the maximum does not re-clamp the stored progress.
            mAllDays = value
            invalidate()
        }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        progressBg = resources.getDrawable(R.drawable.sign_bg)
        progressBar = resources.getDrawable(R.drawable.shape_bar)
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        textPaint.isFakeBoldText= true
        secondPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        secondPaint.color = Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        secondPaint.isFakeBoldText= true
        textBounds = Rect()
        // Measures the first two characters once; onDraw reuses only this height for vertical
        // centering.
        textPaint.getTextBounds(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, 2, textBounds)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height

        progressBg.setBounds(0, 0, width, height)

        // Multiplies before dividing to keep integer precision: width 300, progress 25, maximum
        // 100 gives 75 px.
        val current = if (mAllDays == 0) 0 else width * progress / mAllDays
        // Progress 5 of 100 on 300 px is 0.05, below 0.1, so the bar is 30 px instead of 15; zero
        // progress falls back to current.
        progressBar.setBounds(0, 0, if (progress > 0 && progress * 1f / mAllDays < 0.1) (width * 0.1f).toInt() else current, height)

        progressBg.draw(canvas)
        progressBar.draw(canvas)
        if (!TextUtils.isEmpty(showContent)) {
            val content = showContent
            if (content != null) {
                // For height 40 and text height 10, the baseline is (40-10)/2+10 = 25.
                canvas.drawText(content, ((width - textPaint.measureText(content)) / 2).toInt().toFloat(), ((height - textBounds.height()) / 2 + textBounds.height()).toFloat(), textPaint)
            }
        }
        // Drawn at the same spot as showContent, so both overlap when both are set.
        if (!isHideNum) {
            val text = "$progress/$mAllDays"
            canvas.drawText(text, ((width - textPaint.measureText(text)) / 2).toInt().toFloat(), ((height - textBounds.height()) / 2 + textBounds.height()).toFloat(), textPaint)
        }

    }

    fun setProgressBar(resId: Int) {
        // Non-positive ids are ignored and the current drawable is kept.
        if (resId > 0) {
            progressBar = resources.getDrawable(resId)
            invalidate()
        }
    }

    fun setProgressBg(resId: Int) {
        if (resId > 0) {
            progressBg = resources.getDrawable(resId)
            invalidate()
        }
    }

    override fun isInEditMode(): Boolean = false

}
