/*
 * Shows a hot-start splash ad in a full-screen activity and closes the activity when the ad ends,
 * the ad fails, or a timeout from remote config runs out first. onInit binds the ad container,
 * asks SplashAdController to show the ad, starts HotCountDownTimer, reports an event and moves the
 * logo on short screens. The timer and the ad callbacks race each other. A loaded ad cancels the
 * timer, so after that only the ad's own finish closes the screen. A failure or the timer running
 * out calls finishIfAlive instead. countDownTimer is the shared state, and it is cleared on
 * cancel, on expiry and on destroy.
 */
package com.galvavel.firtree.controller.ad

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.android.base.controller.BaseActivity
import com.android.base.helper.Pref
import com.coohua.adsdkgroup.model.splash.CAdSplashData
import com.galvavel.firtree.R
import com.galvavel.firtree.remote.model.VmConf
import codec.StringDecoder
import app.analytics.EventReporter
import r3.AdTracker
import ads.controller.SplashAdController
import adcallback.AdListener
import app.remote.SplashType

/**
 * 热启广告页
 *
 */
class SplashHotActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Activity?) {
            // A null context is ignored, so no activity starts.
            context?.startActivity(Intent(context, SplashHotActivity::class.java))
        }
    }

    private var countDownTimer: HotCountDownTimer? = null

    override fun layoutId(): Int {
        return R.layout.activity_splash_hot
    }

    override fun viewId(): Int {
        return R.id.splash_hot_root
    }

    private lateinit var splashContainer: FrameLayout

    override fun onInit() {
        super.onInit()
        // The container must be bound before loadSplashAd, because it is passed to the controller
        // there.
        splashContainer = findView(R.id.splash_container)
        loadSplashAd()
        startCountdown()
        EventReporter.reportSingle(getPlacementId())
        val logoView = findViewById<ImageView>(R.id.logo)
        adjustTopMargin(logoView)
    }

    private fun getPlacementId(): String {
        return StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }

    private fun loadSplashAd() {
        AdTracker.track()
        // The listener closes the screen when the ad itself ends, the load callback removes the
        // timeout, and the fail callback closes the screen at once.
        SplashAdController.create(
            this,
            getPlacementId(),
            0,
            splashContainer,
            SplashType.HOT,
            object : AdListener {
                override fun onFinish() = finishIfAlive()
            }
        ).setLoadCallback { data -> onAdShown(this, data) }
            .setFailCallback { msg -> onAdFailed(this, msg) }
            .show()

        // When the config flag is on, every launch adds one to a counter in Pref that starts at 0,
        // so a stored 2 becomes 3.
        if (VmConf.loadConf().splashHotAddCount) {
            val count = Pref.getInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0)
            Pref.edit().putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), count + 1).apply()
        }
    }

    override fun onDestroy() {
        // The timer is stopped first so its onFinish cannot run after the activity is gone.
        cancelCountdown()
        super.onDestroy()
    }

    private fun startCountdown() {
        try {
            // The null check stops a second call from starting another timer while one is running.
            if (countDownTimer == null) {
                // The value is used as milliseconds. onTick does nothing, so only the expiry
                // matters. If this throws, the trace is printed and only the ad callbacks can
                // close the screen.
                val totalTimeInMillis: Long = VmConf.loadConf().splashAdTimeOut
                countDownTimer = HotCountDownTimer(totalTimeInMillis, 1000)
                countDownTimer?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Once an ad is shown, the timeout no longer applies, and the ad stays until its own onFinish.
     */
    private fun onAdShown(ctx: SplashHotActivity, data: CAdSplashData<*>) = ctx.cancelCountdown()

    private fun onAdFailed(ctx: SplashHotActivity, msg: String) = ctx.finishIfAlive()


    inner class HotCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            finishIfAlive()
            // Clearing the field lets startCountdown create a new timer later.
            countDownTimer = null
        }
    }

    private fun finishIfAlive() {
        // This guard stops finish from running twice when the timer and an ad callback both fire.
        if (!isDestroyed) {
            finish()
        }
    }

    private fun adjustTopMargin(logoView: ImageView) {
        // For example, 1920 px at density 3.0 is 640 dp, which is below 667, so the logo gets a 16
        // dp top margin, which is 48 px.
        if (pxToDp(getScreenHeight()) < 667) {
            // The cast needs the logo's parent to supply margin params; any other type throws
            // ClassCastException.
            val params = logoView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = dpToPx(16)
            logoView.layoutParams = params
        }
    }

    private fun getScreenHeight(): Int {
        val displayMetrics = resources.displayMetrics
        return displayMetrics.heightPixels
    }

    private fun pxToDp(px: Int): Int {
        val scale = resources.displayMetrics.density
        // Math.round on a Float returns an Int, so 1080 px at density 2.75 is 392.7, which rounds
        // to 393 dp.
        return Math.round(px / scale)
    }

    private fun dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        return Math.round(dp * scale)
    }
}
