/*
 * Draws its own text so that each wrapped line spans the full view width, by spreading the spare
 * width evenly between characters. onDraw walks the lines of the already built Layout, drawing
 * each at a baseline that starts at textSize and advances by a computed line height.
 * drawJustifiedLine stretches lines that wrap without a newline, drawing any leading indent
 * unstretched. The last line and lines ending in a newline are drawn left-aligned as they are.
 */
package com.galvavel.firtree.views.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galvavel.firtree.R

class AlignedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var styleColor = 0
    /**
     * This is the y coordinate of the line being drawn. It is reset at the start of every onDraw.
     */
    private var baseline = 0
    /**
     * Captured from measuredWidth in onDraw, this is the width each stretched line is spread out
     * to fill.
     */
    private var viewWidth = 0
    private var hasStyleColor = false

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DefaultTextView)

        typedArray.getBoolean(R.styleable.DefaultTextView_dtv_strokeEnabled, false)
        typedArray.getColor(R.styleable.DefaultTextView_dtv_strokeColor, Color.WHITE)
        typedArray.getDimension(R.styleable.DefaultTextView_dtv_strokeWidth, 1f)
        typedArray.recycle()
        hasStyleColor = styleColor != Color.WHITE
        if (hasStyleColor) {
            getTypeface()
        }
    }
    private fun drawJustifiedLine(canvas: Canvas, lineTextStartPos: Int, lineText: String,drawTextWidth: Float) {
        var currentDrawPos = 0f
        var drawText = lineText
        // Two leading ASCII spaces on a line longer than three characters are drawn as a single
        // space, then dropped from the text to stretch.
        if (startsWithIndent(lineTextStartPos, drawText)) {
            canvas.drawText(" ", currentDrawPos, baseline.toFloat(), getPaint())
            currentDrawPos += StaticLayout.getDesiredWidth(" ", getPaint())


            drawText = drawText.substring(2)
        }
        // This counts the gaps between characters, that is, the length minus one.
        val wordCount = drawText.length - 1
        var widthPerWord = 0f
        var startPos = 0
        if (drawText.length > 2) {
            // Two leading ideographic spaces are drawn together at their natural width and skipped
            // by the stretching loop, which starts at index 2.
            if (drawText[0] == '　' && drawText[1] == '　') {
                val strFullIndent = drawText.substring(0, 2)
                val fullIndentWidth = StaticLayout.getDesiredWidth(strFullIndent, getPaint())
                canvas.drawText(strFullIndent, currentDrawPos, baseline.toFloat(), getPaint())
                currentDrawPos += fullIndentWidth

                startPos = 2
            }
        }
        // Example: viewWidth 300, line width 270 and 11 characters give 30 / 10 = 3 pixels added
        // after each character. drawTextWidth was measured on the whole line, including any
        // dropped indent.
        widthPerWord = (viewWidth - drawTextWidth) / wordCount.toFloat()
        for (i in startPos until drawText.length) {
            val singleChar = drawText[i]
            val singleString = singleChar.toString()
            val singleDrawWidth =
                StaticLayout.getDesiredWidth(singleString, getPaint())
            canvas.drawText(singleString, currentDrawPos, baseline.toFloat(), getPaint())
            currentDrawPos += singleDrawWidth + widthPerWord
        }
    }

    private fun startsWithIndent(lineTextStartPos: Int, lineText: String): Boolean {
        return lineText.length > 3 && lineText[0] == ' ' && lineText[1] == ' '
    }

    private fun endsWithoutNewline(text: String?): Boolean {
        // True only for non-empty text whose last character is not '\n'.
        return text != null && text.length != 0 && text[text.length - 1] != '\n'
    }



    /**
     * Not calling super means this drawing replaces the default TextView text drawing.
     */
    override fun onDraw(canvas: Canvas) {
        // The paint takes the current state-dependent text color before any line is drawn.
        getPaint().setColor(getCurrentTextColor())


        val paint: TextPaint = getPaint()
        paint.drawableState = drawableState
        viewWidth = measuredWidth
        val currentText = text.toString()
        baseline = 0
        // The first baseline sits textSize pixels below the top of the view.
        baseline += textSize.toInt()
        // Nothing is drawn until the TextView has built its Layout.
        val layout = this.layout ?: return
        val fm = paint.fontMetrics
        // Example: an ascent-to-descent span of 46.3 rounds up to 47, and a multiplier of 1.0 with
        // add 0 gives a line height of 47.
        val lineHeight =
            (layout.spacingMultiplier * (Math.ceil((fm.descent - fm.ascent).toDouble()))
                .toInt() + layout.spacingAdd).toInt()
        val lineCount = layout.lineCount
        for (i in 0 until lineCount) {
            val lineTextStartPos =
                layout.getLineStart(i)
            val lineTextEndPos = layout.getLineEnd(i)
            val drawTextWidth = StaticLayout.getDesiredWidth(
                currentText, lineTextStartPos, lineTextEndPos, paint
            )
            val lineText = currentText.substring(lineTextStartPos, lineTextEndPos)
            if (i < layout.lineCount - 1) {
                if (endsWithoutNewline(lineText)) {
                    drawJustifiedLine(canvas, lineTextStartPos, lineText, drawTextWidth)
                } else {
                    canvas.drawText(lineText, 0F, baseline.toFloat(), paint)
                }
            } else {
                canvas.drawText(lineText, 0F, baseline.toFloat(), paint)
            }
            baseline = baseline + lineHeight
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }
}
