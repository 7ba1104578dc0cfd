package com.galvavel.firtree.about_cocos.pager

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import com.galvavel.firtree.R
import com.galvavel.firtree.views.dialogfragment.Popup
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PopTestActivityTest {
    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    @Test
    fun probe() {
        val c = Robolectric.buildActivity(PopTestActivity::class.java).setup()
        val a = c.get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        rv.measure(0, 0); rv.layout(0, 0, 320, 4000)
        println("POP count " + rv.adapter?.itemCount + " children " + rv.childCount)
        for (pos in listOf(1, 3, 5, 6, 9, 8, 12, 0)) {
            try {
                rv.scrollToPosition(pos)
                rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
                rv.layout(0, 0, 320, 5000)
                val holder = rv.findViewHolderForAdapterPosition(pos)
                println("POP holder $pos " + holder)
                holder!!.itemView.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                val pops = a.fragmentManager.fragments.filterIsInstance<Popup>()
                println("POP after $pos popups=" + pops.size + " layouts=" + pops.map { a.resources.getResourceEntryName(it.layoutId) } + " toast=" + ShadowToast.getTextOfLatestToast() + " started=" + shadowOf(a).nextStartedActivity)
                for (i in 0 until 30) { org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS) }
                println("POP later $pos popups=" + a.fragmentManager.fragments.filterIsInstance<Popup>().size + " toast=" + ShadowToast.getTextOfLatestToast() + " dialogs=" + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " started=" + shadowOf(a).nextStartedActivity)
                a.fragmentManager.fragments.filterIsInstance<Popup>().forEach { it.dismissAllowingStateLoss() }
                shadowOf(Looper.getMainLooper()).idle()
            } catch (e: Throwable) {
                println("POP $pos threw " + e)
                e.printStackTrace(System.out)
            }
        }
        c.destroy()
    }
}
