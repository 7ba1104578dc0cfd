/*
 * Draws a gauge-style progress ring with a 260-degree background arc that opens at the bottom. A
 * progress arc sits over it, five tick labels are spread evenly along it, and a centred percentage
 * is optional. setProgress clamps the value to max, turns it into a sweep angle, and either
 * animates currentSweep toward that angle or jumps straight to it. Every new sweep value goes
 * through setCurrentSweep, which invalidates the view, and onDraw reads currentSweep for the
 * progress arc. Center, radius and arc bounds come from the view width on the first draw, and
 * center is used for both axes, so the drawing assumes a square area.
 */
package com.galvavel.firtree.views.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.android.base.helper.UiHelper
import com.galvavel.firtree.R
import codec.StringDecoder
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

class RoundProgressBar : View {

    /**
     * Color of the full-length background arc.
     */
    var circleColor = 0

    /**
     * Color of both the progress arc and the tick labels.
     */
    var circleProgressColor = 0

    /**
     * When non-zero, a filled disc of this color is drawn behind the arcs; the default of 0 skips
     * it.
     */
    private val fillColor: Int

    private val paint: Paint

    var textColor = 0

    /**
     * Size of the percentage text only, since tick labels use textOffset as their size.
     */
    var textSize = 0f

    var ringWidth = 0f

    /**
     * Raw value in the range 0..max. The constructor reads it from attributes, but currentSweep
     * stays 0 until setProgress runs.
     */
    private var progress = 0

    @Synchronized
    fun getProgress(): Int {
        return progress
    }

    @Synchronized
    fun setProgress(progress: Int) {
        // A negative progress throws IllegalArgumentException.
        require(progress >= 0) { StringDecoder.decode(byteArrayOf(), byteArrayOf()) }
        var progress = progress
        val lastProgress = this.progress
        if (progress > max) {
            progress = max
        }
        if (progress <= max) {
            this.progress = progress
        }
        // For example, progress 90 with max 360 gives 90 / 360 * 260 = 65 degrees.
        val sweep = progress * 1f / max * maxSweep
        if (currentSweep != sweep) {
            // Only forward steps of at most one unit animate, over 1000 ms. Larger or backward
            // jumps cancel any running animation and set the sweep directly.
            if (progress >= lastProgress && abs(progress - lastProgress) <= 1) {
                if (animator == null || !animator!!.isRunning) {
                    animateSweep(currentSweep, sweep, 1000)
                } else {
                    // While an animation runs, its listeners are replaced so that when it ends a
                    // new one continues from wherever currentSweep reached. Repeated calls during
                    // one run keep only the latest target.
                    animator?.removeAllListeners()
                    animator?.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            animator = null
                            animateSweep(currentSweep, sweep, 1000)
                        }
                    })
                }
                return
            }
            cancelAnimator()
            setCurrentSweep(sweep)
        }
    }

    private var max: Int = 0

    @Synchronized
    fun getMax(): Int {
        return max
    }

    @Synchronized
    fun setMax(max: Int) {
        // Progress is not re-clamped and nothing is redrawn here. The new max applies from the
        // next setProgress and to the percentage on the next draw.
        require(max >= 0) { StringDecoder.decode(byteArrayOf(), byteArrayOf()) }
        this.max = max
    }

    private val showText: Boolean

    private val textStyle: Int

    /**
     * Angle in degrees currently drawn, from 0 to 260. It changes only through setCurrentSweep.
     */
    private var currentSweep = 360f * 0

    /**
     * The arc starts at 140 degrees and ends at 400, which is the same point as 40. Canvas angles
     * run clockwise from three o'clock, so this leaves a 100-degree gap centred on the bottom.
     */
    private val maxSweep = 260

    /**
     * Used both as the tick-label text size and as the pixel nudge for placing those labels.
     */
    private val textOffset = UiHelper.toPxInt(10)

    /**
     * Inset applied on every side of the arc bounds. It is read only when arcBounds is built.
     */
    private var outsideWidth = 0f

    private var center = 0

    private var radius = 0

    /**
     * Built once, on the first draw. Later changes to size, ringWidth or outsideWidth do not move
     * the arcs.
     */
    private var arcBounds: RectF? = null

    private var animator: ValueAnimator? = null

    /**
     * Listeners are removed before cancel because cancel reports onAnimationEnd. Otherwise the
     * chained listener from setProgress would fire and start a new animation.
     */
    private fun cancelAnimator() {
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }

    @Synchronized
    private fun animateSweep(start: Float, end: Float, duration: Int) {
        val animator = ValueAnimator.ofFloat(start, end)
        animator.duration = duration.toLong()
        // 添加动画更新监听，根据动画改变进度值
        animator.addUpdateListener { animation ->
            // 刷新当前进度值
            val value = animation.animatedValue as Float
            if (currentSweep != value) {
                setCurrentSweep(value)
            }
        }
        // 正式开始启动执行动画
        animator.start()
        this.animator = animator
    }

    /**
     * Every branch equals (center + r·cos a, center + r·sin a) in screen coordinates, where y
     * grows downward. For example, 140 gives x = center − r·cos 40°, y = center + r·sin 40°, which
     * is lower left. An angle of 400 falls into the last branch and lands on the same point as 40.
     */
    fun calculatePoint(radius: Int, angle: Float): FloatArray {
        val p = FloatArray(2)
        val tempAngle = Math.toRadians(angle.toDouble())
        if (angle < 90) {
            p[0] = (center + radius * cos(tempAngle)).toFloat()
            p[1] = (center + radius * sin(tempAngle)).toFloat()
        } else if (angle == 90f) {
            p[0] = center.toFloat()
            p[1] = (center + radius).toFloat()
        } else if (angle > 90 && angle < 180) {
            p[0] = (center - radius * cos(Math.PI * (180 - angle) / 180)).toFloat()
            p[1] = (center + radius * sin(Math.PI * (180 - angle) / 180)).toFloat()
        } else if (angle == 180f) {
            p[0] = (center - radius).toFloat()
            p[1] = center.toFloat()
        } else if (angle > 180 && angle < 270) {
            p[0] = (center - radius * cos(Math.PI * (angle - 180) / 180)).toFloat()
            p[1] = (center - radius * sin(Math.PI * (angle - 180) / 180)).toFloat()
        } else if (angle == 270f) {
            p[0] = center.toFloat()
            p[1] = (center - radius).toFloat()
        } else {
            p[0] = (center + radius * cos(Math.PI * (360 - angle) / 180)).toFloat()
            p[1] = (center - radius * sin(Math.PI * (360 - angle) / 180)).toFloat()
        }
        return p
    }

    fun getOutsideWidth(): Float {
        return outsideWidth
    }

    fun setOutsideWidth(outsideWidth: Int) {
        this.outsideWidth = outsideWidth.toFloat()
    }

    private val labels: Array<String> = arrayOf()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        paint = Paint()
        val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar)
        //获取自定义属性和默认值
        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb_ringColor, Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf())))
        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb_ringProgressColor, Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf())))
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb_textColor, -0xa0a1)
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpb_textSize, 25f)
        ringWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpb_ringWidth, 10f)
        // With the default max of 360, each unit of progress is 260 / 360 ≈ 0.72 degrees of sweep.
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_rpb_max, 360)
        progress = mTypedArray.getInt(R.styleable.RoundProgressBar_rpb_progress, 0)
        showText = mTypedArray.getBoolean(R.styleable.RoundProgressBar_rpb_showText, false)
        textStyle = mTypedArray.getInt(R.styleable.RoundProgressBar_rpb_textStyle, 0)
        fillColor = mTypedArray.getColor(R.styleable.RoundProgressBar_rpb_fillColor, 0)
        outsideWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_rpb_outsideWidth, UiHelper.toPx(4))
        mTypedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        center = width / 2
        if (arcBounds == null) {
            // With width 200 and ringWidth 10, center is 100 and radius is 95. With outsideWidth
            // 4, the bounds then run from 9 to 191 on both axes.
            radius = (center - ringWidth / 2).toInt()
            arcBounds = RectF(
                (center - radius + outsideWidth).toFloat(),
                (center - radius + outsideWidth).toFloat(), (center + radius - outsideWidth).toFloat(),
                (center + radius - outsideWidth).toFloat()
            )
        }
        if (fillColor != 0) {
            paint.isAntiAlias = true
            paint.color = fillColor
            paint.style = Paint.Style.FILL
            // Radius is center, so the disc fills the whole width.
            canvas.drawCircle(center.toFloat(), center.toFloat(), center.toFloat(), paint)
        }
        paint.color = circleColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ringWidth
        paint.isAntiAlias = true
        arcBounds?.let {
            canvas.drawArc(it, 140f, maxSweep.toFloat(), false, paint)  // 最底层弧度
        }

        paint.strokeWidth = ringWidth
        paint.color = circleProgressColor
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.SQUARE
        arcBounds?.let {
            canvas.drawArc(it, 140f, currentSweep, false, paint) // 带进度的弧度
        }


        paint.textSize = textOffset.toFloat()
        paint.style = Paint.Style.FILL
        paint.color = circleProgressColor
        // 260 / 4 = 65, so ticks fall at 140, 205, 270, 335 and 400 degrees: both ends and three
        // points between them.
        val offsetAngle = (1f * maxSweep / 4)
        for (i in 0..4) {
            val angle = 140 + offsetAngle * i
            // Labels sit ringWidth inside the arc radius, so they are drawn within the ring.
            val point = calculatePoint((radius - ringWidth).toInt(), angle)
            val temp = (angle % 360)
            // Alignment makes text extend away from the edge. The remainders 140 and 205 align
            // LEFT, 270 aligns CENTER, and 335 and 40 align RIGHT.
            if (temp > 135f && temp < 225f) {
                paint.textAlign = Paint.Align.LEFT
            } else if (temp >= 0f && temp < 45f || temp > 315f && temp <= 360f) {
                paint.textAlign = Paint.Align.RIGHT
            } else {
                paint.textAlign = Paint.Align.CENTER
            }
            val offset = textOffset
            // Middle ticks drop a full offset and end ticks drop half. Tick 1 shifts left and tick
            // 3 shifts right by half the offset, using integer division.
            if (i >= 1 && i <= 3) {
                if (i == 3) {
                    canvas.drawText(labels[i], point[0] + offset / 2, point[1] + offset, paint)
                } else if (i == 1) {
                    canvas.drawText(labels[i], point[0] - offset / 2, point[1] + offset, paint)
                } else {
                    canvas.drawText(labels[i], point[0], point[1] + offset, paint)
                }
            } else {
                canvas.drawText(labels[i], point[0], point[1] + offset / 2, paint)
            }
        }

        // 画进度百分比
        val percent = (progress * 1f / max * 100).toInt()
        // Also hidden when truncation gives 0: progress 3 of 360 is 0.83, which becomes 0.
        if (showText && percent != 0 && textStyle == 0) {
            paint.strokeWidth = 0f
            paint.color = textColor
            paint.textSize = textSize
            paint.typeface = Typeface.DEFAULT_BOLD
            val textWidth = paint.measureText("$percent%")
            // x centres the text by its measured width, and adding half the text size lowers the
            // baseline near the vertical middle.
            canvas.drawText("$percent%", center - textWidth / 2, center + textSize / 2, paint)
        }
    }

    /**
     * Every sweep change passes through here, so each animation frame and each direct jump
     * triggers a redraw.
     */
    private fun setCurrentSweep(currentSweep: Float) {
        this.currentSweep = currentSweep
        invalidate()
    }

}
