/*
 * Centres an inline image on the middle of the text: getSize enlarges the line metrics when the
 * image is taller than the font, and draw shifts the canvas so that both centres line up.
 */
package app.capture

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 与文字行垂直居中对齐的 ImageSpan
 */
class CenteredImageSpan(drawable: Drawable?) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontFm = paint.fontMetricsInt
            val fontHeight = fontFm.descent - fontFm.ascent
            val drawableHeight = rect.bottom - rect.top
            // Example: ascent -40 and descent 10 give a font height of 50 and a centre of -15, so
            // an 80px image sets ascent to -55 and descent to 25.
            if (drawableHeight > fontHeight) {
                val centerY = fontFm.ascent + fontHeight / 2
                fm.ascent = centerY - drawableHeight / 2
                fm.top = fm.ascent
                fm.descent = centerY + drawableHeight / 2
                fm.bottom = fm.descent
            } else {
                fm.ascent = fontFm.ascent
                fm.top = fontFm.top
                fm.descent = fontFm.descent
                fm.bottom = fontFm.bottom
            }
        }
        // The span's width is taken from bounds.right.
        return rect.right
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val d = drawable
        val fontFm = paint.fontMetricsInt
        // Places the drawable's vertical middle on the font's middle line, measured from baseline
        // y.
        val transY = y + (fontFm.descent + fontFm.ascent) / 2 - (d.bounds.bottom + d.bounds.top) / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
