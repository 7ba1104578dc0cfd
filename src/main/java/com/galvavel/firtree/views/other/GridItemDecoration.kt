/*
 * Works out the spacing around each RecyclerView item in a grid or staggered-grid layout.
 * getItemOffsets reads the span count from the layout manager and takes the column from the item's
 * layout position. It splits the horizontal spacing across the columns and uses isLastRow to
 * decide whether the item gets the bottom offset.
 */
package com.galvavel.firtree.views.other

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridItemDecoration(
    private var spacing: Int = 0,
    private var bottomOffset: Int = 0,
    private var includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * Any layout manager other than the two grid kinds leaves the result at -1.
     */
    private fun getSpanCount(parent: RecyclerView): Int {
        var spanCount = -1
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
        }
        return spanCount
    }

    private fun isLastRow(parent: RecyclerView, pos: Int, spanCount: Int, itemCount: Int): Boolean {
        var isLastItem = false
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Example: 8 items in 3 spans gives 8 - (7 % 3) - 1 = 6, so positions 6 and 7 form the
            // last row. With 7 items, only position 6 does.
            if (pos >= itemCount - (itemCount - 1) % spanCount - 1)
                isLastItem = true
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= itemCount - (itemCount - 1) % spanCount - 1)
                    isLastItem = true
            } else {
                // A horizontal staggered grid treats the last item of each group of spanCount as
                // last, for example positions 2, 5 and 8 with 3 spans.
                if ((pos + 1) % spanCount == 0)
                    isLastItem = true
            }
        }
        return isLastItem
    }

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        val spanCount = getSpanCount(parent)
        val itemCount = parent.adapter!!.itemCount
        val pos = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        // A negative position, such as RecyclerView.NO_POSITION, returns with outRect left as it
        // was passed in.
        if (pos < 0) {
            return
        }
        val column = pos % spanCount

        // With spacing 12 and 3 spans, columns 0, 1 and 2 get left/right insets of 0/8, 4/4 and
        // 8/0. Every gap between neighbouring columns therefore totals 12.
        outRect.left = spacing * column / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.top = 0
        var isLastRow = isLastRow(parent, pos, spanCount, itemCount)
        // Only a last-row item with includeEdge false loses the bottom offset. Every other item
        // gets bottomOffset.
        if (isLastRow && includeEdge == false) {
            outRect.bottom = 0
        } else {
            outRect.bottom = bottomOffset
        }

    }
}
