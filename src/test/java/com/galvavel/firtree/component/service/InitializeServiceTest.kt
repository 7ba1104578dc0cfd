package com.galvavel.firtree.component.service

import android.app.job.JobParameters
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Looper
import android.os.PersistableBundle
import android.provider.MediaStore
import app.capture.ScreenRecordLimiter
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class InitializeServiceTest {

    /**
     * Collects the errors that reach RxJava's global handler and match the filter below.
     */
    private val errors = mutableListOf<Throwable>()

    // runs the main looper until the limit request (to no backend) has failed back on it
    private fun awaitErrors(count: Int) {
        // 200 rounds of 25 ms is about 5 s of real time. The loop returns quietly when time runs
        // out, and the assert on the count fails instead.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (errors.size >= count) return
            Thread.sleep(25)
        }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun serviceAndFallbackJobRunTheDeferredInit() {
        // the limiter's store lives as long as the process (here: all test classes): start it empty
        ReflectionHelpers.getStaticField<SharedPreferences>(ScreenRecordLimiter::class.java, "prefs").edit().clear().commit()
        // only this test's failure: a late error of an earlier test class may still arrive here
        RxJavaPlugins.setErrorHandler { if (it.cause is ClassCastException) errors += it }
        val app = RuntimeEnvironment.getApplication()
        InitializeService.start(app) // as the start-up flow does 3 s after its main part starts
        val start = shadowOf(app).nextStartedService
        assertEquals(InitializeService::class.java.name, start?.component?.className)
        // startCommand(0, 1) runs the service once with no flags and start id 1.
        Robolectric.buildService(InitializeService::class.java, start).create().startCommand(0, 1)
        awaitErrors(1)
        val resolver = shadowOf(app.contentResolver)
        // The init registers exactly one observer each for external images and external video.
        assertEquals(1, resolver.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size)
        assertEquals(1, resolver.getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size)
        // blocked: the failed limit request reads the stored pv flag, whose hidden key is the one the
        // first-launch time (a Long) was just stored under, so the secure flag is never applied
        assertEquals(1, errors.size)

        // blocked: the fallback job is scheduled through the JobScheduler under a hidden service name
        assertThrows(NullPointerException::class.java) { InitializeJobService.scheduleJob(app, IllegalStateException()) }
        // the job, as the scheduler runs it, does the same init (and stops at the same point)
        val job = Robolectric.buildService(InitializeJobService::class.java).create().get()
        // Job id 1 with empty extras. onStartJob returning true means the work goes on after it
        // returns.
        assertTrue(job.onStartJob(JobParameters(null, null, 1, PersistableBundle(), Bundle(), null, 0, false, false, false, null, null, null)))
        // The count of 2 includes the error from the service run above.
        awaitErrors(2)
        assertEquals(2, errors.size)
        // The job reports itself finished after the request fails.
        assertTrue(shadowOf(job).isJobFinished)
    }
}
