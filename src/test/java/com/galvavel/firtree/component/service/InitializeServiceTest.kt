package com.galvavel.firtree.component.service

import android.app.Activity
import android.app.job.JobParameters
import android.os.Bundle
import android.os.Looper
import android.os.PersistableBundle
import android.provider.MediaStore
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InitializeServiceTest {

    // the secure flag comes once the limit request (to no backend) has failed back on the main thread
    private fun awaitSecure(screen: Activity): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0) return true
            Thread.sleep(25)
        }
        return false
    }

    @Test
    fun serviceAndFallbackJobRunTheDeferredInit() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        InitializeService.start(app) // as the start-up flow does 3 s after the main flow starts
        val start = shadowOf(app).nextStartedService
        assertEquals(InitializeService::class.java.name, start?.component?.className)
        Robolectric.buildService(InitializeService::class.java, start).create().startCommand(0, 1)
        assertTrue(awaitSecure(screen))
        val resolver = shadowOf(app.contentResolver)
        assertEquals(1, resolver.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size)
        assertEquals(1, resolver.getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size)

        // blocked: the fallback job is scheduled through the JobScheduler under a hidden service name
        assertThrows(NullPointerException::class.java) { InitializeJobService.scheduleJob(app, IllegalStateException()) }
        // the job itself, as the scheduler would run it, does the same init for the screen now in front
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        val job = Robolectric.buildService(InitializeJobService::class.java).create().get()
        assertTrue(job.onStartJob(JobParameters(null, null, 1, PersistableBundle(), Bundle(), null, 0, false, false, false, null, null, null)))
        assertTrue(awaitSecure(next))
        assertTrue(shadowOf(job).isJobFinished)
    }
}
