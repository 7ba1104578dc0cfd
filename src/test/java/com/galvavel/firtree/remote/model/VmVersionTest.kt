package com.galvavel.firtree.remote.model

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.base.helper.GsonHelper
import com.galvavel.firtree.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Job 18: `VmVersion.checkAndShowUpdate` / `showOptionalDialog` -> update dialog -> download. */
@RunWith(RobolectricTestRunner::class)
class VmVersionTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun version(json: String) = GsonHelper.gson().fromJson(json, VmVersion::class.java)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun latest(): Dialog? = ShadowDialog.getLatestDialog()
    private fun Dialog.view(id: Int): View = findViewById(id)

    /** Until the dialog has closed (the download runs on FileDownloader's thread, then the fade-out). */
    private fun awaitClosed(dialog: Dialog) {
        // At most 200 rounds: 5 s of real sleep in all and 10 s of looper time (200 × 50 ms)
        // before giving up.
        repeat(200) {
            if (!dialog.isShowing) return
            Thread.sleep(25)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
        throw AssertionError("update dialog still showing")
    }

    @Test
    fun newerVersionOffersTheUpdateWhoseFailedDownloadClosesTheDialog() {
        // A 2048-byte local file gives the update a URL that exists.
        val apk = File(activity.cacheDir, "app.apk").apply { writeBytes(ByteArray(2048)) }
        version("""{"version":"113","versionDot":"1.1.3","desc":"Fixes","updateFlag":0,"url":"${apk.toURI()}"}""")
            .checkAndShowUpdate(activity)
        idle()
        assertNull(latest()) // offered two seconds later
        // The offer is delayed, so the looper clock is moved on by 2 s to reach it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val dialog = latest()!!
        assertEquals("1.1.3", (dialog.view(R.id.id_tvVersion) as TextView).text.toString())
        assertEquals("Fixes", (dialog.view(R.id.id_tv_desc) as TextView).text.toString())

        dialog.view(R.id.id_update).performClick()
        // While downloading, the progress bar shows and the close button is gone, so the dialog
        // cannot be dismissed mid-download.
        assertEquals(View.VISIBLE, dialog.view(R.id.id_pgb).visibility)
        assertEquals(View.GONE, dialog.view(R.id.id_tvClose).visibility)
        // FileDownloader's OkHttp serves http(s) only: this file: URL fails before any connection,
        // and the failure closes the dialog with nothing to install.
        awaitClosed(dialog)
        // After the failed download no install screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun forcedUpdateStaysUntilItsDownloadEndsAndLaterOneCloses() {
        // not above the app's version 112, or the test bench's default whose version is hidden: nothing shown
        version("""{"version":"112","updateFlag":1}""").checkAndShowUpdate(activity)
        VmVersion.createDefault().checkAndShowUpdate(activity)
        // Three seconds is past the 2 s offer delay, so the null below means neither call
        // scheduled a dialog.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(latest())

        version("""{"version":"120","versionDot":"1.2.0","updateFlag":1}""").checkAndShowUpdate(activity)
        idle()
        val forced = latest()!!
        // A forced update hides its close button as INVISIBLE, keeping its space, not GONE.
        assertEquals(View.INVISIBLE, forced.view(R.id.id_tvClose).visibility)
        (forced.view(R.id.content).parent as View).performClick() // outside tap
        forced.onBackPressed()
        // 300 ms would cover a fade-out had either the outside tap or back dismissed it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertTrue(forced.isShowing)
        forced.view(R.id.id_update).performClick() // no URL: DownloadManager fails at once
        awaitClosed(forced)

        // Shown at once, with no version check and no 2 s delay: one idle is enough.
        VmVersion.createDefault().showOptionalDialog(activity) // the test bench's "update" entry
        idle()
        val optional = latest()!!
        optional.view(R.id.id_tvClose).performClick()
        awaitClosed(optional)
    }
}
