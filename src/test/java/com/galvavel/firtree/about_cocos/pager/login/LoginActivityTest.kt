/*
 * Opens LoginActivity as its callers do, through LoginActivity.start from a host activity, and
 * checks guest login, the consent box with its links and read-protocol prompt, and leaving by back
 * press. The byGame flag passed to start decides what login and back do. If false, login starts
 * AppActivity and back needs two presses. If true, the screen only finishes and one press is
 * enough. Every controller opened is kept so tearDown destroys it after each test.
 */
package com.galvavel.firtree.about_cocos.pager.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.galvavel.firtree.R
import com.galvavel.firtree.support_tech.browser.BrowserActivity
import com.galvavel.firtree.views.dialogfragment.Popup
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Job 3: the login screen, opened as the start-up flow (and the game's loginWeChat) open it. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Collects every controller open creates, so none outlives its test.
     */
    private val opened = mutableListOf<ActivityController<LoginActivity>>()

    @Before
    fun setUp() {
        // Runs before each test so ProcessLifecycleOwner is initialised before the screen is
        // created.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    @After
    fun tearDown() {
        // @After runs even when the test failed, so screens are destroyed either way.
        opened.forEach { it.destroy() } // each screen's presenter leaves WXEntryActivity's handlers
    }

    /**
     * start writes byGame into the intent, and the screen is built from that recorded intent, so
     * the flag arrives as it does from real callers.
     */
    private fun open(byGame: Boolean = false): LoginActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginActivity.start(host, byGame)
        val controller = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        opened += controller
        return controller.get()
    }

    /**
     * Runs what is queued on the main looper without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * nextStartedActivity removes the intent it returns, so each call sees only what was started
     * since the previous call; null means nothing new.
     */
    private fun Activity.started(): String? = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun guestLoginWithConsentOpensTheGame() {
        val activity = open()
        assertTrue(activity.findViewById<CheckBox>(R.id.m_s).isChecked) // unlocked device: consent ticked
        activity.click(R.id.m_xx)
        assertEquals(AppActivity::class.java.name, activity.started())
        assertTrue(activity.isFinishing)

        // opened by the game (loginWeChat): the game is already there, the screen only closes
        val byGame = open(byGame = true)
        byGame.click(R.id.m_xx)
        assertNull(byGame.started())
        assertTrue(byGame.isFinishing)
    }

    @Test
    fun agreementBoxLinksAndReadProtocolPrompt() {
        val activity = open()
        val box = activity.findViewById<CheckBox>(R.id.m_s)
        // The box starts ticked, so one click on the text leaves it unticked for the login tap
        // below.
        activity.click(R.id.m_cn_r) // the agreement text toggles the box
        assertFalse(box.isChecked)
        activity.click(R.id.m_xx)
        // ShadowToast counts from the start of the test, so this is the first toast: login without
        // consent warns and starts nothing.
        assertEquals(1, ShadowToast.shownToastCount())
        assertNull(activity.started())

        activity.click(R.id.m_cn_b)
        assertEquals(BrowserActivity::class.java.name, activity.started())
        activity.click(R.id.m_cn_c)
        // Because started() consumes the first link's intent, this check sees only the second
        // link's.
        assertEquals(BrowserActivity::class.java.name, activity.started())

        activity.click(R.id.iv_logo) // no consent: "read the protocol first"
        idle()
        // The prompt is a Popup on the platform fragment manager; single() also checks that only
        // one was shown.
        val prompt = activity.fragmentManager.fragments.filterIsInstance<Popup>().single()
        assertEquals(R.layout.dlg_common_read_protocol, prompt.layoutId)
        val dialog = prompt.dialog!!
        dialog.findViewById<View>(R.id.tv_protocol_user).performClick()
        assertEquals(BrowserActivity::class.java.name, activity.started())
        dialog.findViewById<View>(R.id.tv_protocol_privacy).performClick()
        assertEquals(BrowserActivity::class.java.name, activity.started())
        // One click on ok both ticks the box and goes on with the login.
        dialog.findViewById<View>(R.id.tv_protocol_ok).performClick()
        assertTrue(box.isChecked)
        assertEquals(AppActivity::class.java.name, activity.started()) // first launch: guest login
        assertTrue(activity.isFinishing)
    }

    @Test
    fun doubleBackExits() {
        val activity = open()
        // No looper time passes between the two presses.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(1, ShadowToast.shownToastCount()) // "press again to exit"
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        val byGame = open(byGame = true)
        // Opened by the game, a single press finishes the screen, with no toast step.
        byGame.onBackPressed()
        assertTrue(byGame.isFinishing)
    }
}
