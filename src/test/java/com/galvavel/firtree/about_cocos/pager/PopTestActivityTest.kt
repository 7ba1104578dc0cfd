/*
 * Opens the dialog bench from the developer screen, taps its list entries and checks that each
 * tapped entry shows exactly one Popup with the expected layout, which then goes away. open builds
 * EasterAggActivity without an intent and follows its pop-test click. tap forces a layout so the
 * row for a position exists. popups lists the Popup fragments. After the five dialog entries the
 * test runs the reward video with a signed-in user, and it ends with the close-account entry,
 * which throws when the looper runs.
 */
package com.galvavel.firtree.about_cocos.pager

import android.os.Looper
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import com.galvavel.firtree.R
import com.galvavel.firtree.application.App
import com.galvavel.firtree.views.dialogfragment.Popup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Job 9: the dialog test bench, opened from the developer screen. */
@RunWith(RobolectricTestRunner::class)
class PopTestActivityTest {

    /**
     * Builds the developer screen directly rather than through the login taps; only its vPopTest
     * click is needed.
     */
    private fun open(): PopTestActivity {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val egg = Robolectric.buildActivity(EasterAggActivity::class.java).setup().get()
        egg.findViewById<View>(R.id.vPopTest).performClick()
        return Robolectric.buildActivity(PopTestActivity::class.java, shadowOf(egg).nextStartedActivity).setup().get()
    }

    /**
     * A RecyclerView has no size under Robolectric until it is measured. Without the exact 320 by
     * 5000 layout, findViewHolderForAdapterPosition returns null and the !! throws. Scrolling
     * first brings a far row such as 12 into the laid-out range.
     */
    private fun PopTestActivity.tap(position: Int) {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 5000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Reads Activity.getFragmentManager, the platform manager, so only Popups shown through it are
     * counted.
     */
    private fun PopTestActivity.popups() = fragmentManager.fragments.filterIsInstance<Popup>()

    @Test
    fun eachEntryFiresItsDialogOrVideo() {
        val bench = open()
        // 13 entries, at positions 0 to 12. The map covers five of them, 12 is the video and 2 is
        // close-account.
        assertEquals(13, bench.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        val fired = mapOf(1 to R.layout.dlg_common_logout, 3 to R.layout.dlg_common_relogin,
            5 to R.layout.dlg_common_bind_code, 6 to R.layout.dp_dialog_base_txt, 9 to R.layout.dlg_common_update)
        for ((position, layout) in fired) {
            bench.tap(position)
            // Runs the pending fragment transaction so the popup is added before single() demands
            // exactly one.
            shadowOf(Looper.getMainLooper()).idle()
            val popup = bench.popups().single()
            assertEquals(layout, popup.layoutId)
            // Position 6 is closed with its own layout button, which checks that button, while the
            // others are dismissed directly.
            if (position == 6) popup.dialog!!.findViewById<View>(R.id.button).performClick() // the sample's own button
            else popup.dismissAllowingStateLoss()
            // Advances 500 ms so each dismissal finishes; otherwise the next round's single()
            // would also see this popup.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            assertTrue(bench.popups().isEmpty())
        }

        App.user().setAccessKey("ak-1") // the reward video needs a signed-in user
        bench.tap(12)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // the ad stand-in's video screen
        // Moves the clock 4 s in 100 ms steps so every delayed step of the video runs in turn.
        repeat(40) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        assertEquals("0", ShadowToast.getTextOfLatestToast()) // videoComplete(ecpm 0)

        // the first-open hint (0) and close-account (2) entries stop at a hidden Color.parseColor
        bench.tap(2)
        // The tap itself does not throw; the exception comes from the transaction that builds the
        // popup when the looper runs.
        assertThrows(StringIndexOutOfBoundsException::class.java) { shadowOf(Looper.getMainLooper()).idle() }
    }
}
