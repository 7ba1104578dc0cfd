package com.galvavel.firtree.support_tech.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.android.base.webview.BaseWebView
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.view.ActionBarView
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BrowserActivityTest {
    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    @Test
    fun probe() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BrowserActivity.start(host, "https://example.org/a", "https://example.org/local")
        val i0 = shadowOf(host).nextStartedActivity
        val c0 = Robolectric.buildActivity(BrowserActivity::class.java, i0).setup()
        println("BR start with local loaded " + shadowOf(c0.get().findViewById<WebView>(R.id.baseWebView)).lastLoadedUrl)
        c0.destroy()
        BrowserActivity.startKefu(host, "https://example.org/a")
        val c = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val a = c.get()
        val web = a.findViewById<BaseWebView>(R.id.baseWebView)
        val sw = shadowOf(web as WebView)
        println("BR loaded " + sw.lastLoadedUrl + " canGoBack " + web.canGoBack() + " js " + web.settings.javaScriptEnabled)
        val client = sw.webViewClient
        println("BR override http " + client.shouldOverrideUrlLoading(web, "https://example.org/b") + " started " + shadowOf(a).nextStartedActivity)
        println("BR override weixin " + client.shouldOverrideUrlLoading(web, "weixin://dl/x") + " started " + shadowOf(a).nextStartedActivity)
        web.loadUrl("https://example.org/b")
        println("BR canGoBack " + web.canGoBack())
        a.onBackPressed()
        println("BR after back url " + sw.lastLoadedUrl + " finishing " + a.isFinishing + " canGoBack " + web.canGoBack() + " goBackCount " + sw.goBackInvocations)
        val chrome = sw.webChromeClient
        chrome!!.onReceivedTitle(web, "Title X")
        println("BR title " + a.findViewById<ActionBarView>(R.id.action_bar).getvTitle()?.text)
        chrome.onProgressChanged(web, 40)
        val pb = a.findViewById<android.widget.ProgressBar>(R.id.progress_bar)
        println("BR progress " + pb.progress + " vis " + pb.visibility)
        chrome.onProgressChanged(web, 100)
        println("BR progress vis " + pb.visibility)
        var answered: Any? = "none"
        val r = chrome.onShowFileChooser(web, { v -> answered = v }, null)
        shadowOf(Looper.getMainLooper()).idle()
        val req = shadowOf(a).lastRequestedPermission
        println("BR chooser returned " + r + " requested " + req?.requestedPermissions?.toList() + " code " + req?.requestCode + " answered " + answered + " toast " + ShadowToast.getTextOfLatestToast())
        if (req != null) {
            a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(-1))
            shadowOf(Looper.getMainLooper()).idle()
            println("BR denied answered " + answered + " toast " + ShadowToast.getTextOfLatestToast())
        }
        sw.downloadListener.onDownloadStart("http://localhost:0/x.apk", "ua", "", "application/vnd.android.package-archive", 10)
        println("BR download toast " + ShadowToast.shownToastCount() + " started " + shadowOf(a).nextStartedActivity)
        a.findViewById<ActionBarView>(R.id.action_bar).findView<View>(R.id.vClose)!!.performClick()
        println("BR after close finishing " + a.isFinishing)
        c.destroy()
    }

    @Test
    fun probeChooserGranted() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BrowserActivity.startKefu(host, "https://example.org/a")
        val c = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val a = c.get()
        shadowOf(a.application).grantPermissions("")
        val web = a.findViewById<WebView>(R.id.baseWebView)
        val chrome = shadowOf(web).webChromeClient!!
        var answered: Array<Uri>? = null
        val params = object : android.webkit.WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        }
        try {
            chrome.onShowFileChooser(web, { v -> answered = v }, params)
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(a).nextStartedActivityForResult
            println("BRG chooser " + started?.intent + " code " + started?.requestCode + " inner " + started?.intent?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
            println("BRG answered " + answered?.toList())
        } catch (e: Throwable) { println("BRG threw " + e); e.printStackTrace(System.out) }
        c.destroy()
    }
}
