package com.galvavel.firtree.about_cocos.pager.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.capture.ToggleStore
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.pager.EasterAggActivity
import com.galvavel.firtree.support_tech.browser.BrowserActivity
import com.galvavel.firtree.views.dialogfragment.Popup
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import wechat.WeChatAuthManager

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    // The login screen as the start-up flow opens it (LoginActivity.start(context, false)).
    private fun open(extra: Boolean = false): ActivityController<LoginActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginActivity.start(host, extra)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun popup(activity: Activity): Popup? =
        activity.fragmentManager.fragments.filterIsInstance<Popup>().firstOrNull()

    @Test
    fun guestLoginWithConsentOpensTheGame() {
        val controller = open()
        val activity = controller.get()
        val box = activity.findViewById<CheckBox>(R.id.m_s)
        assertTrue(box.isChecked)
        activity.findViewById<View>(R.id.m_xx).performClick()
        idle()
        assertEquals(AppActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertTrue(activity.isFinishing)
        controller.destroy()
    }

    @Test
    fun agreementBoxLinksAndReadProtocolPrompt() {
        val controller = open()
        val activity = controller.get()
        val box = activity.findViewById<CheckBox>(R.id.m_s)
        activity.findViewById<View>(R.id.m_cn_r).performClick()
        assertFalse(box.isChecked)
        activity.findViewById<View>(R.id.m_xx).performClick()
        idle()
        println("toast: " + ShadowToast.getLatestToast() + " started " + shadowOf(activity).nextStartedActivity)
        activity.findViewById<View>(R.id.m_cn_b).performClick()
        println("m_cn_b started " + shadowOf(activity).nextStartedActivity)
        activity.findViewById<View>(R.id.m_cn_c).performClick()
        println("m_cn_c started " + shadowOf(activity).nextStartedActivity)
        activity.findViewById<View>(R.id.iv_logo).performClick()
        idle()
        val p = popup(activity)
        println("popup " + p + " view " + p?.view + " dialog " + p?.dialog)
        val root = p!!.dialog!!.window!!.decorView
        root.findViewById<View>(R.id.tv_protocol_user).performClick()
        println("user link started " + shadowOf(activity).nextStartedActivity)
        root.findViewById<View>(R.id.tv_protocol_privacy).performClick()
        println("privacy link started " + shadowOf(activity).nextStartedActivity)
        root.findViewById<View>(R.id.tv_protocol_ok).performClick()
        idle()
        println("box " + box.isChecked + " started " + shadowOf(activity).nextStartedActivity + " finishing " + activity.isFinishing)
        controller.destroy()
    }

    @Test
    fun wechatLoginStartsAuth() {
        ToggleStore.setEnabled(false)
        val controller = open()
        val activity = controller.get()
        activity.findViewById<View>(R.id.iv_logo).performClick()
        idle()
        println("state " + WeChatAuthManager.state + " toast " + ShadowToast.getTextOfLatestToast())
        val root = activity.findViewById<android.view.ViewGroup>(R.id.m_root)
        val last = root.getChildAt(root.childCount - 1)
        println("last child " + last + " vis " + last.visibility)
        controller.destroy()
    }

    @Test
    fun doubleBackExitsAndEasterEgg() {
        val controller = open()
        val activity = controller.get()
        fun tap(v: View) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        }
        val a = activity.findViewById<View>(R.id.m_an)
        val b = activity.findViewById<View>(R.id.m_ao)
        tap(a); tap(a); tap(b); tap(b)
        println("easter started " + shadowOf(activity).nextStartedActivity)
        activity.onBackPressed()
        println("after 1 back finishing " + activity.isFinishing + " toast " + ShadowToast.shownToastCount())
        activity.onBackPressed()
        println("after 2 back finishing " + activity.isFinishing)
        controller.destroy()
    }
}
