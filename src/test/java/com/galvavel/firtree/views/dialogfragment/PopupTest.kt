/*
 * Builds Popup dialog fragments from one text layout under each render type. It checks the view
 * tree, the fade animations, and how taps and back presses close or keep the popup. show() is the
 * shared path: it configures and shows the popup, then flushes fragment transactions so the view
 * exists. It grabs the entrance animation before idling the looper, which would run it to
 * completion. Closing is animated, so tests idle about 300 ms before checking that a popup is
 * gone.
 */
package com.galvavel.firtree.views.dialogfragment

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.galvavel.firtree.R
import com.galvavel.firtree.views.dialogfragment.model.PopConfig
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/** Job 11: `Popup` with render types 0-4 over the `app.popup.view` frames. */
@RunWith(RobolectricTestRunner::class)
class PopupTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Set in show() while the entrance animation is still attached to the dim view, before idling
     * lets it finish.
     */
    private var fadeIn: Animation? = null

    private fun show(type: Int, config: PopConfig, bound: (View) -> Unit = {}): Popup {
        val popup = Popup.newInstance(R.layout.dp_dialog_base_txt).setConfig(config).setRenderType(type)
            .setViewCallback { _, body, _ -> bound(body) }.showSafely(activity)
        // showSafely goes through the framework fragment manager; executing pending transactions
        // creates the view synchronously.
        activity.fragmentManager.executePendingTransactions()
        fadeIn = popup.view!!.findViewById<View>(R.id.content).animation
        shadowOf(Looper.getMainLooper()).idle()
        return popup
    }

    @Test
    fun titledPopupShowsItsBodyOverAFadingDimOverlayAndClosesOnOutsideTap() {
        var body: View? = null
        // setMargins(1, 2, 3, 4) is read in dp. The second value becomes the frame's top padding,
        // for example 2 px at density 1 or 6 px at density 3.
        val popup = show(4, PopConfig.Builder().setTitle("Notice").setMargins(1, 2, 3, 4).build()) { body = it }
        val root = popup.view!!
        val dim = root.findViewById<View>(R.id.content)
        assertEquals(activity.getColor(R.color.pop_dim), (dim.background as ColorDrawable).color)
        assertTrue(fadeIn is AlphaAnimation)
        val frame = root.findViewById<View>(R.id.root)
        // For type 4 the body handed to the view callback sits inside the frame, not directly in
        // the stub.
        assertSame(frame, body!!.parent)
        assertEquals((2 * activity.resources.displayMetrics.density).roundToInt(), frame.paddingTop)
        assertEquals("Notice", root.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.icon).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.close).visibility)

        // A tap on the root outside the body starts the fade-out, and the popup still counts as
        // showing until it ends.
        root.performClick()
        assertTrue(popup.isShowingDialog()) // fading out
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertFalse(popup.isShowingDialog())
        assertFalse(popup.isAdded)
    }

    @Test
    fun otherFramesAndTheCancelableRuleForTapsAndBack() {
        // Types 1 to 3 wrap the body in a frame that has a button but no close icon; types 2 and 3
        // also make the title invisible.
        for (type in 1..3) {
            val popup = show(type, PopConfig.Builder().setCancelable(false).build())
            val root = popup.view!!
            assertNotNull(root.findViewById<View>(R.id.root).findViewById<View>(R.id.button))
            assertEquals(View.GONE, root.findViewById<View>(R.id.close).visibility)
            if (type > 1) assertEquals(View.INVISIBLE, root.findViewById<View>(R.id.title).visibility)
            // With cancelable false, neither an outside tap nor back closes the popup. dismiss()
            // is the only way out here, and idling afterwards clears it before the next type is
            // shown.
            root.performClick()
            popup.dialog!!.onBackPressed()
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
            assertTrue(popup.isShowingDialog())
            popup.dismiss()
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        }

        // type 0 puts the layout in the stub itself, with no frame; back goes to the back listener
        var backed: Popup? = null
        val plain = show(0, PopConfig.Builder().build())
        // The back listener receives the popup itself, which the assertion below checks by
        // identity.
        plain.setBackListener { backed = it }
        assertNull(plain.view!!.findViewById<View>(R.id.root))
        assertNotNull(plain.view!!.findViewById<View>(R.id.button))
        plain.dialog!!.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(plain, backed)
    }

    /** The config keeps its margins through a parcel; a hidden popup shows again; dismissing ends its lifecycle. */
    @Test
    fun configParcelShowingAHiddenPopupAndTheEndOfItsLifecycle() {
        val parcel = Parcel.obtain()
        // The parcel is written, rewound to position 0 and read through CREATOR; the four margins
        // come back in the same order.
        PopConfig.Builder().setMargins(1, 2, 3, 4).build().writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertArrayEquals(intArrayOf(1, 2, 3, 4), PopConfig.CREATOR.createFromParcel(parcel).margins)

        val popup = show(1, PopConfig.Builder().build())
        // Hiding by a transaction and then calling show again must un-hide the existing instance
        // rather than leave it hidden.
        activity.fragmentManager.beginTransaction().hide(popup).commitNow()
        popup.show(activity.fragmentManager, popup.tag)
        activity.fragmentManager.executePendingTransactions()
        assertTrue(popup.isAdded)
        assertFalse(popup.isHidden)

        popup.dismiss()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // Once the fade-out ends, the fragment is removed and its lifecycle reaches DESTROYED.
        assertEquals(Lifecycle.State.DESTROYED, popup.lifecycle.currentState)
    }
}
