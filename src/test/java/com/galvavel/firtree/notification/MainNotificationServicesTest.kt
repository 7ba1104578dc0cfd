package com.galvavel.firtree.notification

import android.app.Activity
import android.app.Service
import android.os.Looper
import com.galvavel.firtree.about_cocos.pager.SplashActivity
import com.galvavel.firtree.application.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainNotificationServicesTest {

    @Test
    fun startedByTheAppAndTapStartsOrBringsBackTheApp() {
        val app = RuntimeEnvironment.getApplication() as App
        // The start only reaches the shadow application's queue, so the service is built from that
        // recorded intent.
        app.startMainServices()
        val start = shadowOf(app).nextStartedService
        assertEquals(MainNotificationServices::class.java.name, start?.component?.className)
        val service = Robolectric.buildService(MainNotificationServices::class.java, start).create().get()
        // START_NOT_STICKY means the system does not recreate the service with this intent after
        // killing it.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start, 0, 1))
        // Twenty main-looper idles, 25 ms apart (about half a second), let the service's posted
        // work run before the checks.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        // blocked: the notification channel needs the NotificationManager under a hidden service name,
        // so building the notification stops there and no notification is shown
        assertNull(shadowOf(service).lastForegroundNotification)
        assertThrows(Error::class.java) { NotificationChannelHelper.ensureDefaultChannel() }

        // the notification's tap while no screen of the app is alive: the app starts
        val tap = OutsideEventIntentFactory.createIntent(app, OutsideEvent.PermanentNotificationDefault)
        val first = Robolectric.buildActivity(OutsideDispatcherActivity::class.java, tap).create().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(first).nextStartedActivity?.component?.className)
        // The dispatcher finishes itself whether it starts the app or not.
        assertTrue(first.isFinishing)

        // the app in the background, its first screen closed after the next came up: brought to front,
        // not started again (moving the task needs the ActivityManager under a hidden name: nothing more runs)
        val previous = Robolectric.buildActivity(Activity::class.java).setup()
        val current = Robolectric.buildActivity(Activity::class.java).setup()
        // Destroying the first screen and only stopping the second leaves one screen of the app
        // alive in the background. That is what turns the tap into "bring back" instead of
        // "start".
        previous.pause().stop().destroy()
        current.pause().stop()
        val second = Robolectric.buildActivity(OutsideDispatcherActivity::class.java, tap).create().get()
        assertNull(shadowOf(second).nextStartedActivity)
        assertTrue(second.isFinishing)
    }
}
