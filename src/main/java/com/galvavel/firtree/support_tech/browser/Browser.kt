/*
 * Shows a web page inside a fragment, with a top bar for going back, closing and an optional extra
 * action. onInit builds the bar, finds the views, wires the WebView's clients and download
 * listener, and only then loads the URL taken from the fragment arguments. Page progress drives
 * the progress bar. Links rejected by UrlChecker, and downloads, are passed to FileDownloader or
 * to outside apps. Back presses walk the WebView history before the fragment closes.
 */
package com.galvavel.firtree.support_tech.browser

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.android.base.controller.BaseFragment
import com.android.base.helper.ToastUtil
import com.android.base.helper.TopBarHelper
import com.android.base.helper.ViewUtil
import com.android.base.webview.BaseWebView

import com.galvavel.firtree.R

import util.StringUtils

import codec.StringDecoder

import app.core.UrlChecker

import downloader.FileDownloader

class Browser : BaseFragment() {

    /**
     * Set in onInit and cleared in onDestroyView; the other methods assume it is present.
     */
    private var webView: BaseWebView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Stays null until the first in-page back step, then caches the close button so it is wired
     * and shown once.
     */
    private var backButton: View? = null

    private var url: String? = null
    /**
     * Read only by buildTopBar, so it must be set before onInit to affect the bar.
     */
    private var showSecondaryAction: Boolean = false
    private var title: String? = null

    protected fun getProgressBar(): ProgressBar? = this.progressBar

    override fun layoutId(): Int {
        return R.layout.frag_browser
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Returns early when the view was never created or is already destroyed.
        val wView = this.webView ?: return
        val parent = wView.parent as ViewGroup
        // Detaches the WebView from its parent before destroying it; clearing the field afterwards
        // marks it as gone.
        parent.removeView(wView)
        wView.destroy()
        this.webView = null
    }

    override fun onInit() {
        this.topBar = buildTopBar()
        webView = findView(R.id.webView) as BaseWebView?
        progressBar = findView(R.id.progressBar) as ProgressBar?
        setupWebView()
        url = arguments?.getString(BrowserActivity.AD_URL)
        // Loads after setupWebView so the first page already uses the clients and download
        // listener.
        this.webView?.loadUrl(url!!)
    }

    protected fun buildTopBar(): TopBarHelper.TopBar {
        val c = TopBarHelper.from(this)
        if (StringUtils.isNotEmpty(this.title)) {
            c.setTitle(this.title)
        }
        c.setOnBackClickListener(this::onNavBackClicked)
        if (showSecondaryAction) {
            c.setOnActionClickListener(this::onSecondaryClicked)
        } else {
            c.hideAction()
        }
        return c
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected fun setupWebView() {
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar hides; any lower value shows it again and sets it, e.g. 40 shows
                // the bar at 40 and 100 then hides it.
                if (newProgress == 100) {
                    this@Browser.getProgressBar()!!.visibility = View.GONE
                } else {
                    if (this@Browser.getProgressBar()!!.visibility == View.GONE) {
                        this@Browser.getProgressBar()!!.visibility = View.VISIBLE
                    }
                    this@Browser.getProgressBar()!!.progress = newProgress
                }
            }
        }
        webView!!.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // URLs rejected by the checker are handed to an outside app
                if (!UrlChecker.isTargetUrl(url)) {
                    // Builds an intent with a decoded action and the URL as data. A failed start
                    // is only logged, and returning true stops the WebView from loading the URL
                    // either way.
                    val browserIntent = Intent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), Uri.parse(url))
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        startActivity(browserIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                } else {
                    // Accepted URLs get the default handling and load in the WebView.
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
        webView!!.setDownloadListener(this::handleDownload)
    }

    private fun navigateBack() {
        // With pages A, B, C, back goes to B and reveals the close button, back again goes to A,
        // and a third back closes the fragment.
        if (this.webView!!.canGoBack()) {
            this.webView!!.goBack()

            if (this.backButton == null) {
                this.backButton = topBar.findView(com.galvavel.firtree.R.id.menuClose)
                this.backButton?.isEnabled = true
                this.backButton?.setOnClickListener(this::onCloseClicked)
                ViewUtil.show(this.backButton)
            }
        } else {
            this.close()
        }
    }

    override fun onBackPressed(): Boolean {
        this.navigateBack()
        // Always consumes the press, so the host never handles it directly.
        return true
    }

    /* ======================
         CALLBACKS & EVENTS
       ====================== */
    private fun onNavBackClicked(view: View) {
        this.navigateBack()
    }

    private fun onCloseClicked(view: View) {
        this.close()
    }

    /**
     * Does nothing, so the secondary action has no effect.
     */
    protected fun onExtraAction() {}

    private fun onSecondaryClicked(view: View) {
        this.onExtraAction()
    }

    private fun handleDownload(
        downloadUrl: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) {
        // Ignored once the fragment is detached, because startActivity needs an attached fragment.
        if (!this.isAdded) return

        // URLs containing the decoded marker show a toast and go to FileDownloader; any other URL
        // is passed to an outside app through an intent.
        if (downloadUrl.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
            ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            FileDownloader.getInstance().download(downloadUrl)
        } else {
            val source = Uri.parse(downloadUrl)
            val i = Intent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), source)
            startActivity(i)
        }
    }

    companion object {}
}
