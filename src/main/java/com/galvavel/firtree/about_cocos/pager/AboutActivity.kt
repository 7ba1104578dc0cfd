/*
 * Shows an about screen with the title, company name, app version and a protocol line, and handles
 * three clickable entries. BaseAdaptActivity receives the layout through getLayoutId and the view
 * setup through initView, while onCreate prepares the window before handing over to it. Taps on
 * the evaluate and privacy entries open BrowserActivity with a value taken from NetworkEnv, then
 * report a pair of strings through EventReporter. The back entry closes the screen.
 */
package com.galvavel.firtree.about_cocos.pager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.base.BaseAdaptActivity
import com.galvavel.firtree.about_cocos.view.ActionBarView
import com.galvavel.firtree.remote.model.VmConf
import com.galvavel.firtree.support_tech.browser.BrowserActivity

import codec.StringDecoder
import device.DeviceInfo
import app.core.ConfigFlags
import app.core.NetworkEnv
import app.analytics.EventReporter

class AboutActivity : BaseAdaptActivity(), View.OnClickListener {

    companion object {

        /**
         * JvmStatic lets Java callers write AboutActivity.start(context) without going through
         * Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_about
    }

    override fun initView() {
        // The safe call with run skips each block whenever findView yields null, so a missing view
        // leaves that part of the screen unset.
        findView<ActionBarView>(R.id.vActionBarView)?.run {
            setUpIcon(R.mipmap.ic_back)?.setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))?.setOnBackClickListener { v -> finish() }
        }

        findView<TextView>(R.id.vCompanyName)?.run {
            text = getString(R.string.about_company_name, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        }

        findView<TextView>(R.id.vEvaluate)?.run {
            setOnClickListener(this@AboutActivity)
        }

        findView<TextView>(R.id.vUserPrivacy)?.run {
            setOnClickListener(this@AboutActivity)
        }

        val vProtocol = findView<TextView>(R.id.vProtocol)
        val vVersion = findView<TextView>(R.id.vVersion)
        // vBack uses the same onClick dispatcher as the evaluate and privacy entries.
        findViewById<View>(R.id.vBack).setOnClickListener(this)

        vVersion?.text = DeviceInfo.getInstance().versionName

        // Either outcome of matchesPrefixC makes the same choice: the remote config company when
        // it is non-null, otherwise the device channel name.
        val sourceValue: String? = if (ConfigFlags.matchesPrefixC()) {
            if (VmConf.loadConf().company != null) {
                VmConf.loadConf().company
            } else {
                DeviceInfo.getInstance().channelName
            }
        } else {
            if (VmConf.loadConf().company != null) {
                VmConf.loadConf().company
            } else {
                DeviceInfo.getInstance().channelName
            }
        }
        // If both company and channel name are null, Kotlin's nullable string plus renders the
        // literal text null before the suffix.
        vProtocol?.text = sourceValue + StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.vEvaluate -> {
                // The evaluate and privacy branches differ only in which NetworkEnv value is
                // passed to the browser and in the reported strings.
                BrowserActivity.start(this, NetworkEnv.getNetworkType())
                EventReporter.reportPair(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
            }
            R.id.vUserPrivacy -> {
                BrowserActivity.start(this, NetworkEnv.getNetworkTypeLabel())
                EventReporter.reportPair(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
            }
            R.id.vBack -> {
                finish()
            }
        }
    }

    /**
     * requestWindowFeature throws once content has been set, so the window feature, fullscreen
     * flag and white status bar are applied before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        super.onCreate(savedInstanceState)
    }
}
