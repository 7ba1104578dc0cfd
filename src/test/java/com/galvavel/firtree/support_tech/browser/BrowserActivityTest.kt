/*
 * Tests the in-app browser activity and fragment against Robolectric's WebView shadow, without
 * loading real content. open() goes through startKefu and replays the recorded intent, so the
 * activity reads extras exactly as a caller wrote them. The tests then call the WebView's chrome,
 * view and download clients directly. They check progress display, which links stay in the WebView
 * and which go to other apps, back steps through page history before closing, download and
 * file-chooser hand-off, and the fragment reading its URL from arguments.
 */
package com.galvavel.firtree.support_tech.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.view.ActionBarView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 6: the in-app browser, opened by BrowserActivity.start / startKefu. */
@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {

    /**
     * Any fixed URL works here, because each test only compares it with what the WebView last
     * loaded.
     */
    private val page = "https://example.org/help"

    @Before
    fun setUp() {
        // Runs the ProcessLifecycleOwner initializer provider, which Robolectric does not run by
        // itself, so the process lifecycle exists before any BrowserActivity is built.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    private fun open(): BrowserActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BrowserActivity.startKefu(host, page)
        // The intent that startKefu recorded on the host is handed to a fresh BrowserActivity,
        // which is then taken through its full setup.
        return Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun loadsThePageGoesBackClosesAndHandsOutsideLinksOn() {
        val browser = open()
        val web = browser.findViewById<WebView>(R.id.baseWebView)
        val shadowWeb = shadowOf(web)
        assertEquals(page, shadowWeb.lastLoadedUrl)

        val progress = browser.findViewById<ProgressBar>(R.id.progress_bar)
        // Progress below 100 is mirrored in the bar; reaching 100 hides the bar.
        shadowWeb.webChromeClient!!.onProgressChanged(web, 40)
        assertEquals(40, progress.progress)
        shadowWeb.webChromeClient!!.onProgressChanged(web, 100)
        assertEquals(View.GONE, progress.visibility)

        // An https link returns false, so the WebView loads it itself and nothing starts. A
        // non-http scheme returns true and goes out as an intent whose data is that URI and which
        // carries FLAG_ACTIVITY_NEW_TASK.
        assertFalse(shadowWeb.webViewClient.shouldOverrideUrlLoading(web, "https://example.org/next"))
        assertNull(shadowOf(browser).nextStartedActivity)
        assertTrue(shadowWeb.webViewClient.shouldOverrideUrlLoading(web, "weixin://dl/chat"))
        val outside = shadowOf(browser).nextStartedActivity
        assertEquals(Uri.parse("weixin://dl/chat"), outside.data)
        assertTrue(outside.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // With three history entries, back from the last one must step to the previous entry
        // instead of finishing the activity.
        shadowWeb.pushEntryToHistory(page)
        shadowWeb.pushEntryToHistory("https://example.org/next")
        shadowWeb.pushEntryToHistory("https://example.org/last")
        browser.onBackPressed() // back in the page's history first
        assertEquals(1, shadowWeb.goBackInvocations)
        assertFalse(browser.isFinishing)
        // Tapping the action bar's close view also calls goBack, which brings the count to 2 while
        // the activity stays open.
        browser.findViewById<ActionBarView>(R.id.action_bar).findView<View>(R.id.vClose)!!.performClick()
        assertEquals(2, shadowWeb.goBackInvocations)
        // After two goBack calls the history is at its first entry, so back now finishes the
        // activity.
        browser.onBackPressed() // at the first page: closes
        assertTrue(browser.isFinishing)

        // start(activity, url): both extras go under the same hidden key here, so the page's url is
        // overwritten by the absent local url and onCreate stops at url!! (stand-in decoder)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BrowserActivity.start(host, page)
        val intent = shadowOf(host).nextStartedActivity
        assertThrows(NullPointerException::class.java) { Robolectric.buildActivity(BrowserActivity::class.java, intent).setup() }
    }

    @Test
    fun downloadsAndFileChooser() {
        val browser = open()
        val web = browser.findViewById<WebView>(R.id.baseWebView)
        // a port OkHttp rejects before connecting: the download is handed to FileDownloader, not to an app
        shadowOf(web).downloadListener.onDownloadStart("http://localhost:0/app.apk", "ua", "", "application/vnd.android.package-archive", 1)
        // One toast and no started activity show that the download stays inside the app.
        assertEquals(1, ShadowToast.shownToastCount())
        assertNull(shadowOf(browser).nextStartedActivity)

        shadowOf(browser.application).grantPermissions("") // the storage permission's name is hidden
        // picked stays null until the chooser result is delivered to the callback.
        var picked: Array<Uri>? = null
        // A minimal FileChooserParams: single-file open mode, image types only, no capture.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        }
        // Returning true means the activity keeps the callback; once the looper idles, it launches
        // a chooser for a result under CHOOSER_REQUEST_OA.
        assertTrue(shadowOf(web).webChromeClient!!.onShowFileChooser(web, { picked = it }, params))
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(browser).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        assertEquals(browser.CHOOSER_REQUEST_OA, chooser.requestCode)
        val file = Uri.parse("content://media/external/images/1")
        // Feeding RESULT_OK with one data URI back through the activity's result path gives the
        // callback an array holding exactly that URI.
        shadowOf(browser).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(file))
        assertArrayEquals(arrayOf(file), picked)
    }

    @Test
    fun browserFragmentLoadsThePageItIsGiven() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The fragment reads its page from the AD_URL argument, the same key the activity class
        // exposes.
        val fragment = Browser().apply { arguments = Bundle().apply { putString(BrowserActivity.AD_URL, page) } }
        // commitNow creates the fragment's view at once, so its WebView can be inspected on the
        // next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals(page, shadowOf(fragment.view!!.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
