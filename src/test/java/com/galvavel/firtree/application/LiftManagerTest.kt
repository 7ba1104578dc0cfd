package com.galvavel.firtree.application

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.galvavel.firtree.R
import com.galvavel.firtree.controller.ad.SplashHotActivity
import com.galvavel.firtree.remote.model.VmConf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LiftManagerTest {

    // leaves the app in the background for the given time (the process lifecycle reports it 700 ms
    // after the last screen stops), then brings the screen back
    private fun awayFor(screen: ActivityController<Activity>, seconds: Long) {
        // The process lifecycle reports the app as backgrounded 700 ms after the stop. The away
        // time is measured on the clock from here.
        screen.pause().stop()
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)
        screen.restart().resume()
    }

    @Test
    fun returnAfterHotTimeShowsHotSplashWhichFinishesBack() {
        // ProcessLifecycleOwner is one per process (here shared by the test classes): start with no screen counted
        val owner = ProcessLifecycleOwner.get()
        // The counters are reset so this screen's stop is seen as the last screen leaving. A count
        // left over from another test class would keep the app in the foreground.
        ReflectionHelpers.setField(owner, "mStartedCounter", 0)
        ReflectionHelpers.setField(owner, "mResumedCounter", 0)
        // The pause and stop events are marked as already sent, which matches the zeroed counters.
        ReflectionHelpers.setField(owner, "mPauseSent", true)
        ReflectionHelpers.setField(owner, "mStopSent", true)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        // hotTime is read as whole seconds and compared with the time spent in the background.
        val hotTime = VmConf.loadConf().hotTime.toLong()

        // Ten seconds under hotTime: coming back starts nothing.
        awayFor(screen, hotTime - 10)
        assertNull(shadowOf(screen.get()).nextStartedActivity)
        App.configRemb().setSwitch(true) // review mode: no hot splash
        awayFor(screen, hotTime + 10)
        assertNull(shadowOf(screen.get()).nextStartedActivity)
        App.configRemb().setSwitch(false)

        // Ten seconds over hotTime with review mode off starts the hot splash.
        awayFor(screen, hotTime + 10)
        val hot = shadowOf(screen.get()).nextStartedActivity
        assertEquals(SplashHotActivity::class.java.name, hot?.component?.className)

        val splash = Robolectric.buildActivity(SplashHotActivity::class.java, hot).setup().get()
        // 100 ms of clock lets the ad attach to the splash container.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(1, splash.findViewById<ViewGroup>(R.id.splash_container).childCount)
        // the shown ad stops the countdown (2.2 s); the screen closes when the ad's 3 s are over
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS)
        assertFalse(splash.isFinishing)
        // 2.6 s + 0.5 s = 3.1 s, past the ad's 3 s, so the screen now finishes.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(splash.isFinishing)
    }
}
