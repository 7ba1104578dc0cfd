/*
 * Lays out real RecyclerViews under Robolectric to check two layout helpers. GridItemDecoration's
 * per-cell offsets are read back from the layout manager, and ViewPagerLayoutManager's page
 * callbacks are recorded as text. Both use a small adapter of blank fixed-height views. A third
 * test checks that news.ItemDecoration cannot be constructed in this environment.
 */
package com.galvavel.firtree.views.other

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvavel.firtree.news.ItemDecoration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GridItemDecorationTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Each item is a blank View of the given height; MATCH_PARENT makes every item a full page for
     * the pager test.
     */
    private class Items(private val count: Int, private val itemHeight: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(View(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    @Test
    fun gridDecorationSpacesColumnsAndRows() {
        val list = RecyclerView(activity)
        val grid = GridLayoutManager(activity, 3)
        list.layoutManager = grid
        // In the expected offsets, left and right sum to 20 in every column. Left grows by 10 per
        // column (0, 10, 20) while right shrinks to match, so the outer edges get nothing.
        list.addItemDecoration(GridItemDecoration(30, 20, false))
        list.adapter = Items(6, 50)
        activity.setContentView(list)
        ShadowLooper.idleMainLooper()
        // Each entry is [left, right, bottom] for one child; at 50 px per row both rows fit, so
        // child order matches adapter order.
        val offsets = (0 until 6).map { list.getChildAt(it) }.map {
            listOf(grid.getLeftDecorationWidth(it), grid.getRightDecorationWidth(it), grid.getBottomDecorationHeight(it))
        }
        // columns share the spacing; the last row (a full one here) gets no bottom offset without includeEdge
        assertEquals(listOf(listOf(0, 20, 20), listOf(10, 10, 20), listOf(20, 0, 20),
            listOf(0, 20, 0), listOf(10, 10, 0), listOf(20, 0, 0)), offsets)
    }

    @Test
    fun pagerLayoutManagerReportsPages() {
        val events = mutableListOf<String>()
        val manager = ViewPagerLayoutManager()
        // Recording every callback as text lets one assertion check the whole sequence and its
        // order.
        manager.pageListener = object : ViewPagerLayoutManager.OnPageStateListener {
            override fun onPageAttached() { events += "attached" }
            override fun onPageDetached(isNext: Boolean, position: Int, view: View?) { events += "detached $isNext $position" }
            override fun onPageSettled(position: Int, isBottom: Boolean, view: View) { events += "settled $position $isBottom" }
        }
        val list = RecyclerView(activity)
        list.layoutManager = manager
        list.adapter = Items(3, ViewGroup.LayoutParams.MATCH_PARENT)
        activity.setContentView(list)
        ShadowLooper.idleMainLooper()
        // Scrolling from page 0 to page 2 passes page 1. The 3 s idle lets the scroller finish so
        // the settle callback fires.
        list.smoothScrollToPosition(2)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // first page shown; paging forward detaches pages as "next"; the last page settles as the bottom
        assertEquals(listOf("attached", "detached true 0", "detached true 1", "settled 2 true"), events)
    }

    @Test
    fun newsDividerCannotBeBuilt() {
        // news.ItemDecoration parses a hidden colour (StringDecoder stand-in gives "") when its class loads: it stops there
        assertThrows(LinkageError::class.java) { ItemDecoration() }
    }
}
