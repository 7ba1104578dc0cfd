package com.galvavel.firtree.about_cocos.pager

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.capture.ToggleStore
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.pager.login.LoginActivity
import com.galvavel.firtree.application.App
import com.galvavel.firtree.notification.MainNotificationServices
import com.galvavel.firtree.views.dialogfragment.Popup
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    // runs the main looper (no clock advance) while the start-up requests fail on their threads,
    // until the splash screen starts the next screen
    private fun nextScreen(splash: Activity): Intent? {
        // 200 rounds of 25 ms is about 5 s of real time. The requests fail on other threads, so
        // only sleeping lets their results reach the looper.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // A non-local return out of the inline repeat ends nextScreen with the first screen
            // started.
            shadowOf(splash).nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    /**
     * single() fails if the hint is missing or shown more than once.
     */
    private fun hint(splash: Activity): Popup = splash.fragmentManager.fragments.filterIsInstance<Popup>().single()

    @Test
    fun firstOpenShowsPrivacyHintAndAgreeingRoutesToLogin() {
        // the hint's LinkSpan parses a hidden colour when a frame measures it: the screen is not made
        // visible and the looper does not run while the hint is up (its pending frame would measure it)
        val refusing = Robolectric.buildActivity(SplashActivity::class.java).create().start().resume()
        hint(refusing.get()).view!!.findViewById<View>(R.id.btnNegative).performClick()
        assertTrue(refusing.get().isFinishing)
        assertNull(shadowOf(refusing.get()).nextStartedActivity)
        refusing.pause().stop().destroy() // finished: its hint goes with it

        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().start().resume().get()
        val hint = hint(splash)
        hint.view!!.findViewById<View>(R.id.btnPositive).performClick()
        hint.dismissAllowingStateLoss() // the end of the hint's fade-out (frames) as its listener does it
        // SDK init, channel config, lock check, permissions, access key and config (both fail: no backend)
        assertEquals(LoginActivity::class.java.name, nextScreen(splash)?.component?.className)
        assertTrue(splash.isFinishing)
        val app = RuntimeEnvironment.getApplication()
        // Leaving for the login screen also starts the notification service.
        assertEquals(MainNotificationServices::class.java.name, shadowOf(app).nextStartedService?.component?.className)
    }

    @Test
    fun lockedDeviceGoesToPlantAndSignedInUserSeesSplashAdThenGame() {
        // not the first open: the hint was agreed to before
        ToggleStore.setEnabled(false)
        // A locked device goes straight to the game, without the login screen.
        App.configRemb().setLocked(true)
        val locked = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(AppActivity::class.java.name, nextScreen(locked)?.component?.className)

        // again: the hidden Pref keys are all one key here, and the open counter has overwritten it
        ToggleStore.setEnabled(false)
        App.configRemb().setLocked(false)
        // signed in with WeChat and opened before: the splash ad first, the game when it is over
        App.user().setAccessKey("ak-1001").setWxCode("wx-code")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Null is expected: nextScreen never advances the clock, so the splash ad keeps the screen
        // for all of its real-time polling.
        assertNull(nextScreen(splash))
        // The splash container holds the ad's view while the ad is shown.
        assertEquals(1, splash.findViewById<ViewGroup>(R.id.splash_container).childCount)
        // Three seconds of clock let the splash ad end. Only then is the game started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(AppActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertTrue(splash.isFinishing)
    }
}
