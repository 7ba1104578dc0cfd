/*
 * Hosts a WebView that loads a page URL passed in through the launching Intent, shows load
 * progress and a page title in an action bar, and sends back presses to web history before
 * closing. The companion's start helpers build that Intent, and onInit reads it, finds the views,
 * installs the WebView clients through setupWebView and only then loads the URL. Navigation to
 * URLs that UrlChecker rejects, and some downloads, are handed to other activities through
 * Intents. A page's file-upload request is kept in uploadMessageAboveL, gated by a permission
 * request, served by a chooser activity and completed in onActivityResult.
 */
package com.galvavel.firtree.support_tech.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.android.base.helper.Logger
import com.android.base.helper.ToastUtil
import com.android.base.webview.BaseWebView
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.base.BaseAdaptActivity
import com.galvavel.firtree.about_cocos.view.ActionBarView
import codec.StringDecoder
import downloader.FileDownloader
import permission.PermissionRequester
import java.util.concurrent.atomic.AtomicBoolean
import app.core.UrlChecker
import mime.MimeTypes

/**
 * 通过浏览器打开网页的界面。
 */
class BrowserActivity : BaseAdaptActivity() {
    companion object {
        /**
         * Extra key under which onInit reads the page URL; LOCAL_URL is the key it reads next.
         */
        @JvmField
        val AD_URL = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val LOCAL_URL = StringDecoder.decode(byteArrayOf(), byteArrayOf())

        /**
         * @param url - 加载的网页
         * @param localUrl - 本地页面地址
         */
        @JvmStatic
        fun start(activity: Activity?, url: String, localUrl: String? = null) {
            // A null activity makes start a silent no-op, so callers need not check before
            // calling.
            if (activity == null) return
            activity.startActivity(Intent(activity, BrowserActivity::class.java).apply {
                // Extra keys are decoded on each call rather than taken from the constants above.
                putExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), url)
                putExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), localUrl)
            })
        }

        /**
         * Same launch as start, but it puts only the page URL and no local page extra.
         */
        @JvmStatic
        fun startKefu(activity: Activity?, url: String) {
            if (activity == null) return
            activity.startActivity(Intent(activity, BrowserActivity::class.java).apply {
                putExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), url)
            })
        }
    }

    /**
     * Assigned in onInit and set back to null in onDestroy, so it is only usable between those two
     * calls.
     */
    private var webView: BaseWebView? = null
    private var progressBar: ProgressBar? = null

    private var url: String? = null
    /**
     * When true, goBackOrFinish closes the screen even if the WebView still has pages to go back
     * to.
     */
    var hasLoadLocalUrl = false
    private var actionBarView: ActionBarView? = null
    /**
     * Request code for the file chooser; onActivityResult handles only results that carry this
     * code.
     */
    val CHOOSER_REQUEST_OA = 1001
    /**
     * Pending WebView upload callback; it must get exactly one onReceiveValue call and then be
     * cleared, either on permission denial or in handleFileChooserResult.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    override fun getLayoutId(): Int {
        return R.layout.acty_browser_layout
    }

    override fun isImmersive(): Boolean {
        return false
    }

    override fun shouldTrackLaunch(): Boolean {
        return false
    }

    override fun initView() {
        onInit()
    }

    fun onInit() {
        // The launching Intent must carry the URL under AD_URL, because the later url!! throws if
        // it is missing.
        url = intent.getStringExtra(AD_URL)
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + url)
        intent.getStringExtra(LOCAL_URL)

        webView = findView(R.id.baseWebView)
        progressBar = findView(R.id.progress_bar)

		actionBarView = findView(R.id.action_bar)
        // The action bar's back arrow takes the same path as the hardware back key.
        actionBarView!!.setOnBackClickListener { onActionBarBackClicked(this, it) }

        // Clients are installed before loadUrl so the first page's progress, title and link clicks
        // already pass through them.
        setupWebView()
        webView!!.loadUrl(url!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes are ignored, as are results that arrive when no upload
        // is pending.
        if (requestCode == CHOOSER_REQUEST_OA) {
            if (uploadMessageAboveL == null) return
            handleFileChooserResult(requestCode, resultCode, data)
        }
    }
    
    override fun onBackPressed() {
        goBackOrFinish()
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the reference is dropped so later
        // code sees null.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    protected fun getUrl(): String? {
        return url
    }

    protected fun getProgressBar(): ProgressBar? {
        return progressBar
    }

    protected fun setupWebView() {
        webView?.webChromeClient = object : WebChromeClient() {
            private val isGranted = AtomicBoolean(false)

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar is hidden; any lower value shows it again if hidden and sets it,
                // so 40 shows the bar at 40 and a later 100 hides it.
                if (newProgress == 100) {
                    progressBar!!.visibility = View.GONE
                } else {
                    if (progressBar!!.visibility == View.GONE)
                        progressBar!!.visibility = View.VISIBLE
                    progressBar!!.progress = newProgress
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Titles are skipped when there is no action bar or when they contain a decoded
                // marker, which keeps the previous title. The starting URL, not the page just
                // loaded, is checked against two decoded substrings to choose a fixed title, and
                // otherwise the page's own title is shown.
                actionBarView ?: return
                if (title.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()))) return
                if (getUrl()?.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf())) == true) {
                    actionBarView?.setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                } else if (getUrl()?.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf())) == true){
                    actionBarView?.setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                } else {
                    actionBarView!!.setTitle(title)
                }
            }

            override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
                // Returning true means the app takes the request and will answer the callback
                // later, so the callback is stored for the permission and chooser steps.
                uploadMessageAboveL = callback
                PermissionRequester(this@BrowserActivity).request(StringDecoder.decode(byteArrayOf(), byteArrayOf())).subscribe { isGranted ->
                    onFilePermissionResult(params, this@BrowserActivity, isGranted)
                }
                return true
            }
        }

        webView?.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            // URLs that UrlChecker accepts get default handling, which loads them here. Others go
            // to another activity in a new task through a decoded action, a failed start such as
            // no handler is only logged, and true keeps the WebView from loading them.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()), url)
                return if(UrlChecker.isTargetUrl(url)) {
                    super.shouldOverrideUrlLoading(view, url)
                }else {
                    val intent = Intent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), Uri.parse(url)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    try {
                        startActivity(intent)
                    }catch (e:Exception) {
                        e.printStackTrace()
                    }
                    return true
                }

            }
        }

        // Every download the page starts is passed to handleDownload with this activity.
        webView?.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            handleDownload(this, url, userAgent, contentDisposition, mimeType, contentLength)
        }
    }

    /**
     * If the permission is granted, the first accept type (params must be non-null with at least
     * one) picks the intent from getFileChooserIntent, which opens in a system chooser. If it is
     * denied or the result is null, a toast is shown and the callback gets null, so the page's
     * file input is released.
     */
    private fun onFilePermissionResult(params: WebChromeClient.FileChooserParams?, me: BrowserActivity, isGranted: Boolean?) {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()), isGranted)
        if (isGranted == true) {
            val type: String = params!!.acceptTypes[0]
            me.startActivityForResult(Intent.createChooser(me.getFileChooserIntent(type), StringDecoder.decode(byteArrayOf(), byteArrayOf())), me.CHOOSER_REQUEST_OA)
        } else {
            ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            me.uploadMessageAboveL?.onReceiveValue(null)
            me.uploadMessageAboveL = null
        }
    }

    private fun handleDownload(activity: Activity, url: String, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        // Nothing happens once the activity is destroyed. URLs with a decoded prefix are fetched
        // in-app by FileDownloader after a toast, and any other URL is opened by another activity.
        if (activity.isDestroyed) return
        if (url.startsWith(StringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
            ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            FileDownloader.getInstance().download(url)
        } else {
            val intent = Intent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), Uri.parse(url))
            activity.startActivity(intent)
        }
    }

    private fun handleFileChooserResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (uploadMessageAboveL == null) return
        val dataString = intent?.dataString
        // Only RESULT_OK with a data URI gives a one-element array. A cancel or empty data sends
        // null, which WebView treats as no file chosen, and the callback is cleared so the next
        // request starts fresh.
        val results = if (resultCode == RESULT_OK && dataString != null) {
            arrayOf(Uri.parse(dataString))
        } else null
        uploadMessageAboveL!!.onReceiveValue(results)
        uploadMessageAboveL = null
    }
    
    private fun onActionBarBackClicked(activity: BrowserActivity, view: View) {
        activity.goBackOrFinish()
    }

    private fun goBackOrFinish() {
        // After following two links, two back presses return to the first page and a third closes
        // the screen; hasLoadLocalUrl skips straight to closing.
        if (!webView!!.canGoBack() || hasLoadLocalUrl) {
            finish()
        } else {
            webView!!.goBack()
        }
    }

    /**
     * Builds the content-picking intent. Its action and category are decoded, and its type and
     * extras depend on which of four decoded type strings matches, with a default type for
     * anything else. Two branches also add three MIME types from MimeTypes, and every branch ends
     * by putting false under a decoded extra key.
     */
    fun getFileChooserIntent(type: String): Intent {
        val intent = Intent(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        intent.addCategory(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        when (type) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                intent.putExtra(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    arrayOf(MimeTypes.firstGroupPrimary(), MimeTypes.firstGroupSecondary(), MimeTypes.firstGroupTertiary())
                )
                intent.type = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            }
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                intent.type = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            }
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                intent.type = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            }
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> {
                intent.putExtra(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    arrayOf(MimeTypes.secondGroupPrimary(), MimeTypes.secondGroupSecondary(), MimeTypes.secondGroupTertiary())
                )
                intent.type = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            }
            else -> intent.type = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        }
        intent.putExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), false)
        return intent
    }

}
