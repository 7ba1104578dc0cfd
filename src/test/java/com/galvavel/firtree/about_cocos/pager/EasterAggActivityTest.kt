/*
 * Opens the developer screen the way a user reaches it and checks its controls in turn. It starts
 * the login screen through LoginActivity.start, taps two views twice each, and builds
 * EasterAggActivity from the intent that produces. On that screen it checks that the access key is
 * shown and copied, that the two switches write straight through to DebugFlags.enabled and
 * Logger.showLog, and what the two environment entries do. The order matters: the last step logs
 * out and clears the key, so the key checks must come first.
 */
package com.galvavel.firtree.about_cocos.pager

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.android.base.helper.Logger
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.pager.login.LoginActivity
import com.galvavel.firtree.application.App
import debug.DebugFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 8: the developer screen, opened by the easter-egg double taps on the login screen. */
@RunWith(RobolectricTestRunner::class)
class EasterAggActivityTest {

    @Test
    fun infoCopySwitchesPopTestAndEnvironmentSwitch() {
        // Initialises ProcessLifecycleOwner through its androidx initializer before any activity
        // is built.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        App.user().setAccessKey("ak-1")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginActivity.start(host, false)
        // Robolectric records a started intent instead of launching it, so the login screen is
        // built from that recorded intent with whatever extras start put in.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        assertNull(login.get().supportActionBar) // no window bar lies over the corner taps or the pages
        // One down event at (0,0), time 0, is reused for all four taps; only down events are
        // dispatched.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)
        repeat(2) { login.get().findViewById<View>(R.id.m_an).dispatchTouchEvent(down) }
        repeat(2) { login.get().findViewById<View>(R.id.m_ao).dispatchTouchEvent(down) }
        // The intent the fourth tap started; it is used as is to build EasterAggActivity.
        val intent = shadowOf(login.get()).nextStartedActivity
        login.destroy()
        val egg = Robolectric.buildActivity(EasterAggActivity::class.java, intent).setup().get()
        assertNull(egg.supportActionBar)

        assertTrue(egg.findViewById<TextView>(R.id.vAccessKey).text.endsWith("ak-1"))
        egg.findViewById<View>(R.id.vAccessKey).performClick()
        val clipboard = egg.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("ak-1", clipboard.primaryClip!!.getItemAt(0).text)

        val debug = egg.findViewById<Switch>(R.id.vDebug)
        val showLog = egg.findViewById<Switch>(R.id.vShowLog)
        // Setting isChecked fires the switch listeners without a click; both directions of each
        // listener are checked.
        debug.isChecked = true
        showLog.isChecked = true
        assertTrue(DebugFlags.enabled && Logger.showLog)
        debug.isChecked = false
        showLog.isChecked = false
        assertFalse(DebugFlags.enabled || Logger.showLog)

        egg.findViewById<View>(R.id.vPopTest).performClick()
        assertEquals(PopTestActivity::class.java.name, shadowOf(egg).nextStartedActivity.component!!.className)

        egg.findViewById<View>(R.id.vDev).performClick() // the dev entry switches nothing
        assertNull(shadowOf(egg).nextStartedActivity)
        egg.findViewById<View>(R.id.vTest).performClick() // another API environment: logout and restart
        assertNull(App.user().accessKey)
        assertTrue(egg.isFinishing)
        val restart = shadowOf(egg).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // The mask test lets other flags be set as well.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
