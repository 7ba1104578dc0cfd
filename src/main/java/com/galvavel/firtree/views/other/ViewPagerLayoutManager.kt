/*
 * Lays items out in a line and pages one item at a time through a PagerSnapHelper, reporting page
 * events to an optional pageListener. Attaching to a RecyclerView hooks up the snap helper and a
 * child attach/detach listener. The scroll methods record the latest delta, so a detach can be
 * reported as moving forward or backward. When scrolling goes idle, it reports the snapped
 * position and whether that position is the adapter's last item.
 */
package com.galvavel.firtree.views.other

import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.android.base.view.CHLinearLayoutManager
import codec.StringDecoder

class ViewPagerLayoutManager constructor() :
    CHLinearLayoutManager(null, null, 0, 0) {
    /**
     * It is created here and never reassigned in this class, which the !! dereferences below rely
     * on.
     */
    private var snapHelper: PagerSnapHelper? = PagerSnapHelper()
    private val mChildAttachStateChangeListener: RecyclerView.OnChildAttachStateChangeListener =
        object : RecyclerView.OnChildAttachStateChangeListener {

            override fun onChildViewAttachedToWindow(view: View) {

                // This fires only when the attached view is the sole child, such as the first page
                // being laid out.
                if (pageListener != null && childCount == 1) {
                    pageListener?.onPageAttached()
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // A zero or positive delta, including the initial 0 before any scroll, reports
                // isNext as true. A negative delta reports false.
                if (lastScrollDelta >= 0) {
                    if (pageListener != null) {
                        pageListener
                            ?.onPageDetached(true, getPosition(view), view)
                    }
                } else {
                    if (pageListener != null) {
                        pageListener
                            ?.onPageDetached(false, getPosition(view), view)
                    }
                }
            }

        }
    var pageListener: OnPageStateListener? = null
    /**
     * Holds the dx or dy from the most recent scroll call, whichever axis was scrolled.
     */
    private var lastScrollDelta = 0

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper!!.attachToRecyclerView(view)
        // Removing the listener before adding it keeps repeated attaches from registering it
        // twice.
        view.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener)
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
    }

    override fun onScrollStateChanged(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // The snap view is asserted non-null, so this expects at least one laid-out child
                // when scrolling stops.
                val snapView = snapHelper!!.findSnapView(this)
                val position = getPosition(snapView!!)

                // This reports only while exactly one child is present. isBottom is true when the
                // position is the last adapter index.
                if (pageListener != null && childCount == 1) {
                    pageListener?.onPageSettled(position,
                        position == itemCount - 1,
                        snapView)
                }
            }

            RecyclerView.SCROLL_STATE_SETTLING ->
                snapHelper!!.findSnapView(this)!!.let { getPosition(it) }

            RecyclerView.SCROLL_STATE_DRAGGING -> {
                val snapView = snapHelper!!.findSnapView(this)
                getPosition(snapView!!)
            }
        }
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Int {
        // The delta is stored before delegating, so detach callbacks fired during this scroll
        // already see the new direction.
        lastScrollDelta = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Int {
        lastScrollDelta = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }


    /**
     * isNext follows the sign of the last scroll delta, and isBottom marks the final adapter item.
     */
    interface OnPageStateListener {
        fun onPageAttached()

        fun onPageDetached(isNext: Boolean, position: Int, view: View?)

        fun onPageSettled(position: Int, isBottom: Boolean, view: View)
    }

    /**
     * The init block runs once, when the companion object is first initialized.
     */
    companion object ViewPagerCompanion {
        init {
            // The decoded value is not kept
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
        }
    }

}
