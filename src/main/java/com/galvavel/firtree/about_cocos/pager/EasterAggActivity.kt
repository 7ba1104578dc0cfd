/*
 * Provides a hidden diagnostics screen, opened by double-tapping one view and then another view
 * within three seconds. initView binds the views, wires the environment entries to onClick and the
 * copy entries to clipboard helpers, and restores two switches from Pref. It then calls updateInfo
 * to fill in user, channel, location, market and ad details and to mark the current environment.
 * Choosing an environment stores it in Pref with a synchronous commit. Only when that commit
 * succeeds does it log out, clear the activity stack and restart from SplashActivity.
 */
package com.galvavel.firtree.about_cocos.pager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import com.android.base.helper.DeviceHelper
import com.android.base.helper.Pref
import com.android.base.helper.ToastUtil
import com.android.base.net.NetworkHelper
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.base.BaseAdaptActivity
import com.galvavel.firtree.application.App
import com.galvavel.firtree.remote.model.VmConf

import ads.AdRegistry
import codec.StringDecoder
import app.core.ConfigFlags
import debug.DebugFlags
import device.id.DeviceIdProvider
import app.capture.ActivityStack
import app.touch.DoubleTapListener

class EasterAggActivity : BaseAdaptActivity(), View.OnClickListener {

    /**
     * These view fields stay null until initView assigns them, so every use goes through a safe
     * call.
     */
    var vAccessKey: TextView? = null
    var vWechatId: TextView? = null
    var vGameSource: TextView? = null
    var vProduction: TextView? = null
    var vStaging: TextView? = null
    var vTest: TextView? = null
    var vDev: TextView? = null
    var vPhone: TextView? = null
    var vMarket: TextView? = null
    var vLbs: TextView? = null
    private var vInfo: TextView? = null

    companion object {
        /**
         * Lives in the companion, so one value is shared across every setEasterAgg call in the
         * process. It starts at 0 and is never reset after the screen opens.
         */
        private var firstTapTime: Long = 0

        fun start(context: Context) {
            context.startActivity(Intent(context, EasterAggActivity::class.java))
        }

        /**
         * The touch listeners never call performClick, which is why the accessibility lint warning
         * is suppressed.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun setEasterAgg(activity: Activity?, startTag: View?, endTag: View?) {
            startTag?.setOnTouchListener(DoubleTapListener {
                firstTapTime = System.currentTimeMillis()
            })
            endTag?.setOnTouchListener(DoubleTapListener {
                // Example: a start double-tap at 10000 ms followed by an end double-tap at 12500
                // ms gives 2500, which is below 3000, so the screen opens. An end double-tap at
                // 13000 ms gives exactly 3000 and does nothing. With no start double-tap,
                // firstTapTime is 0, so the difference is the whole epoch time and the check
                // fails.
                if (System.currentTimeMillis() - firstTapTime < 3000) {
                    // A null activity makes the end double-tap a no-op.
                    activity?.let { start(it) }
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_easter_egg
    }

    override fun initView() {
        vProduction = findView(R.id.vProduction)
        vStaging = findView(R.id.vStaging)
        vTest = findView(R.id.vTest)
        vDev = findView(R.id.vDev)
        vPhone = findView(R.id.vPhone)
        vWechatId = findView(R.id.vWechatId)
        vMarket = findView(R.id.vMarket)
        vLbs = findView(R.id.vLbs)
        vAccessKey = findView(R.id.vAccessKey)
        vGameSource = findView(R.id.vGameSource)
        val vDebug = findView<Switch>(R.id.vDebug)
        val vShowLog = findView<Switch>(R.id.vShowLog)
        vInfo = findView(R.id.vInfo)

        findView<View>(R.id.vPopTest)?.setOnClickListener { openPopTest(it) }

        vProduction?.setOnClickListener(this)
        vStaging?.setOnClickListener(this)
        vTest?.setOnClickListener(this)
        vDev?.setOnClickListener(this)

        // The copy handlers ignore the clicked view. Each one copies a value read at click time
        // and then shows a toast.
        vAccessKey?.setOnClickListener { copyAccessKey(it) }
        vWechatId?.setOnClickListener { copyWechatId(it) }
        vGameSource?.setOnClickListener { copyGameSource(it) }

        // The stored state is applied before the listener is attached, so restoring a switch does
        // not fire onShowLogChanged or onDebugChanged.
        vShowLog?.isChecked = Pref.getBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), false)
        vShowLog?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onShowLogChanged(
                    buttonView,
                    isChecked
            )
        }

        vDebug?.isChecked = Pref.getBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), false)
        vDebug?.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onDebugChanged(
                    buttonView,
                    isChecked
            )
        }

        // Runs last because it writes into the view fields assigned above.
        updateInfo()
    }

    private fun openPopTest(view: View) {
        PopTestActivity.start(this)
    }

    private fun copyAccessKey(view: View) {
        DeviceHelper.copyToClipboard(App.user().accessKey)
        ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    private fun copyWechatId(view: View) {
        DeviceHelper.copyToClipboard(App.user().wxCode)
        ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    private fun copyGameSource(view: View) {
        DeviceHelper.copyToClipboard(App.configRemb().gameSource)
        ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    private fun onShowLogChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The in-memory setting changes immediately, while apply persists the preference
        // asynchronously so the next initView can restore it.
        App.setShowLog(isChecked)
        Pref.edit().putBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), isChecked).apply()
    }

    private fun onDebugChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Sets the process-wide flag directly as well as persisting it, so the change applies
        // without a restart.
        DebugFlags.enabled = isChecked
        Pref.edit().putBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), isChecked).apply()
    }

    private fun updateInfo() {
        // isReal is the negation of a stored flag whose default is false, so it reads true when
        // the key was never written.
        val isReal = !Pref.getBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), false)
        // trimIndent strips leading and trailing blank lines and any common indentation from the
        // joined text.
        vPhone?.text = (StringDecoder.decode(byteArrayOf(), byteArrayOf()) + isReal +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + ConfigFlags.isFirstLaunchPending() +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + App.configRemb().getChannel() +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + ConfigFlags.isFirstLaunchCheck() + "").trimIndent()
        vWechatId?.text = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + App.user().wxCode
        vAccessKey?.text = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + App.user().accessKey
        // The label prefix depends on App.isRestrict(), followed by the configured lbs code and
        // version.
        vLbs?.text = (if (App.isRestrict()) StringDecoder.decode(byteArrayOf(), byteArrayOf())
                else StringDecoder.decode(byteArrayOf(), byteArrayOf())) +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + App.configRemb().lbsCode +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + App.configRemb().lbsVersion
        vMarket?.text =
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + DeviceIdProvider.getId() +
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()) + App.configRemb().marketCode +
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()) + App.configRemb().getChannel()

        // Builds one block containing the whole remote config object's string form, then the
        // Android ad ids and the default ad slot, with a blank line after each part.
        val info = StringBuilder()
            .append(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + App.configRemb())
            .append("\n\n")
            .append(
                (StringDecoder.decode(byteArrayOf(), byteArrayOf()) + VmConf.loadConf().androidAdIds +
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + AdRegistry.defaultSlotId() +
                        "\n    ").trimIndent()
            )
            .append("\n\n")
        vInfo?.text = info.toString()

        // Exactly one environment view is marked selected. Any value that matches none of the
        // three labels, including null, falls through to production.
        when (NetworkHelper.networkType()) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> vStaging?.isSelected = true
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> vTest?.isSelected = true
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> vDev?.isSelected = true
            else -> vProduction?.isSelected = true
        }
    }

    /**
     * Production, staging and test each pass their own label. Any id other than the four
     * registered entries calls switchNetwork with null.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.vProduction -> switchNetwork(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            R.id.vStaging -> switchNetwork(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            R.id.vTest -> switchNetwork(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            // the dev entry does not switch the environment
            R.id.vDev -> StringDecoder.decode(byteArrayOf(), byteArrayOf())
            else -> switchNetwork(null)
        }
    }

    /**
     * commit writes synchronously and returns whether the write succeeded. On failure nothing else
     * happens, and on success the logout and stack clear run before the splash screen starts, so
     * the app restarts against the new environment.
     */
    private fun switchNetwork(networkType: String?) {
        if (Pref.edit().putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), networkType).commit()) {
            App.logout()
            ActivityStack.clear()
            SplashActivity.start(this)
        }
    }
}
