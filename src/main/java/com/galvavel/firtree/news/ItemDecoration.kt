/*
 * Draws thin horizontal dividers between the rows of a RecyclerView. getItemOffsets reserves
 * lineHeight pixels below each item, and onDraw paints a rectangle into that gap under each
 * attached child except the last, inset 16dp from both sides, using one paint whose color is read
 * once in the companion object.
 */
package com.galvavel.firtree.news

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import codec.StringDecoder
import com.android.base.helper.DensityUtil

class ItemDecoration : RecyclerView.ItemDecoration() {

    companion object {
        private val lineColor = Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    /**
     * Half a dp converted to pixels; the same value sizes both the reserved gap and the drawn
     * rectangle, so the line exactly fills the space left for it.
     */
    private val lineHeight = DensityUtil.dpToPx(0.5f)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = lineColor
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every item, the last included, gets this bottom gap, even though onDraw leaves the gap
        // under the last attached child empty.
        outRect.bottom = lineHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        val startX = DensityUtil.intDpToPx(16)
        // The 16dp margins are converted on every draw pass; with a 360px-wide list and 16dp =
        // 48px, the line runs from x = 48 to x = 312.
        val endX = parent.width - DensityUtil.intDpToPx(16)
        // No divider below the last child
        for (index in 0 until childCount - 1) {
            val child = parent.getChildAt(index)
            paint.color = lineColor
            c.drawRect(
                startX.toFloat(),
                child.bottom.toFloat(),
                endX.toFloat(),
                (child.bottom + lineHeight).toFloat(),
                paint
            )
        }
    }
}
