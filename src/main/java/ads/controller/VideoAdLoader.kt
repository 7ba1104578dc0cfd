/*
 * Shows a full-screen rewarded video ad, with showing rate-limited by a last-show time kept in the
 * companion object and shared by every instance. showVideo first checks a ConfigFlags switch and
 * the minimum gap read from VmConf. It may then show a confirm toast, after which loadVideo sends
 * the request with a fresh VideoLoadCallback. A template-rendered ad is shown at once and watched
 * by a RewardAdListener. A reward event sets a flag. On close, the reward callback is paid with
 * the ad's eCPM if that flag is set, the last-show time is updated and a report is sent. Load
 * errors and unusable ads go to the fail callback.
 */
package ads.controller

import android.app.Activity
import android.view.View
import app.core.ConfigFlags
import com.android.base.helper.Logger
import com.android.base.helper.ToastUtil
import com.coohua.adsdkgroup.config.BaseAdRequestConfig
import com.coohua.adsdkgroup.loader.SdkAdLoader
import com.coohua.adsdkgroup.model.CAdData
import com.coohua.adsdkgroup.model.video.CAdVideoData
import com.galvavel.firtree.remote.model.VmConf
import com.galvavel.firtree.application.App
import listener.AdLoadCallback
import listener.RewardEventListener
import codec.StringDecoder
import callback.ActionCallback
import callback.ResultCallback
import util.StringUtils
import tracking.AdEventReporter
import adcallback.RewardCallback

class VideoAdLoader {
    private var requestPosId = 0
    private var adPage: String? = null

    @CAdPosition
    private var position = 0
    var activity: Activity? = null
    private var failCallback: ResultCallback<String>? = null
    private var rewardCallback: RewardCallback? = null
    private var videoCallback: ResultCallback<CAdVideoData<*>>? = null
    private var backCallback: ActionCallback? = null

    /**
     * True only when ConfigFlags reports its mode flag; showVideo then does nothing at all, not
     * even the back callback.
     */
    private fun shouldSkipLoad(): Boolean {
        if (ConfigFlags.isReviewMode()) {
            return true
        }
        return false
    }

    fun setFailCallback(failCallback: ResultCallback<String>?): VideoAdLoader {
        this.failCallback = failCallback
        return this
    }

    fun setBackCallback(closeCallback: ActionCallback?): VideoAdLoader {
        backCallback = closeCallback
        return this
    }

    /**
     * Private, so every load passes the throttle check in showVideo first; the request carries no
     * size or parent view.
     */
    private fun loadVideo(): VideoAdLoader {
        val config = BaseAdRequestConfig.Builder()
            .setRequestPosId(requestPosId)
            .setGoldPostion(false)
            .setAdPage(adPage)
            .setPosition(position)
            .build()
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        SdkAdLoader.loadFullScreenVideo(activity, config, VideoLoadCallback())
        return this
    }

    /**
     * confirm may be null or empty, in which case no toast appears before loading.
     */
    fun showVideo(confirm: String?): VideoAdLoader {
        if (shouldSkipLoad()) {
            return this
        }
        val currentTime = System.currentTimeMillis()
        // lastShowTime stays 0 until some video closes with a reward callback set, so the first
        // show is never throttled.
        val timeGap = currentTime - lastShowTime
        // scanVideoLimit is in seconds, hence the multiplication by 1000 below, while timeGap is
        // in milliseconds.
        val limitTime = VmConf.loadConf().scanVideoLimit
        // Enforce the minimum interval between two video ads
        if (lastShowTime != 0L && timeGap <= limitTime * 1000) {
            // The remaining wait uses truncating division: with a 30-second limit and 12500 ms
            // elapsed, the toast shows 30 - 12 = 18.
            ToastUtil.show("${StringDecoder.decode(byteArrayOf(), byteArrayOf())}${limitTime - timeGap / 1000}${
                StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                )
            }")
            // The back callback fires only on this throttled path, and no request is made.
            backCallback?.onAction()
            return this
        }
        if (StringUtils.isNotEmpty(confirm)) {
            ToastUtil.show(confirm)
        }
        return loadVideo()
    }

    private inner class VideoLoadCallback : AdLoadCallback<CAdVideoData<*>> {
        /**
         * Set by onReward and read on close; loadVideo creates a new VideoLoadCallback for each
         * request, so the flag starts false for every load.
         */
        private var rewarded = false

        override fun onAdLoad(cAd: CAdVideoData<*>?) {
            // A null ad counts as a failure and goes to the fail callback with its own message.
            if (cAd == null) {
                failCallback?.back(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                return
            }
            // The video callback receives every non-null ad, including one that is then not shown.
            videoCallback?.back(cAd)
            Logger.log(StringDecoder.decode(
                byteArrayOf(),
                byteArrayOf()
            ))
            // Only template-rendered ads are shown; render type 2 is reported as a failure when a
            // fail callback exists, and any other type is neither shown nor reported.
            if (cAd.renderType == CAdData.RENDER_TEMPLATE) {
                cAd.showAd(activity)
                cAd.setRewardAdListener(RewardAdListener(cAd))
            } else if (cAd.renderType == 2 && failCallback != null) {
                failCallback?.back(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            }
        }

        inner class RewardAdListener(private val ad: CAdVideoData<*>) : RewardEventListener {
            override fun onVideoStart() {
            }

            override fun onVideoPause() {
            }

            override fun onAdShow() {
                // Reports the show with the arguments 4 and 5; the close report uses 4 and 6.
                AdEventReporter.report(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 4, 5)
            }

            override fun onVideoProgress(progress: Long, total: Long) {
            }

            override fun onVideoComplete() {
            }

            override fun onReward() {
                rewarded = true
            }

            override fun onAdClose() {
                // Without a reward callback the close is ignored entirely: no payout, no report,
                // and lastShowTime stays unchanged, so no interval starts.
                if (rewardCallback == null) return
                if (rewarded) {
                    // The eCPM is converted to Int. A close before any reward event pays nothing
                    // but still starts the interval below.
                    rewardCallback?.videoComplete(ad.getECPM().toInt(), 0, App.userId(), "")
                }
                // Updated on every close that has a reward callback, rewarded or not; showVideo
                // measures the interval from this time.
                lastShowTime = System.currentTimeMillis()
                AdEventReporter.report(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 4, 6)
            }

            override fun onDownloadFinished() {
            }

            override fun onInstalled() {
            }

            override fun onAdClick(view: View?) {
            }
        }

        /**
         * The load error is logged and then passed unchanged to the fail callback.
         */
        override fun onAdFail(error: String) {
            Logger.log(StringDecoder.decode(
                byteArrayOf(),
                byteArrayOf()
            ) + error)
            failCallback?.back(error)
        }
    }

    companion object {
        /**
         * Shared by all instances in the process, so the interval holds across different pages and
         * loaders.
         */
        private var lastShowTime: Long = 0
        /**
         * Only place the reward callback is set; activity is public and can still be replaced
         * after creation.
         */
        fun create(
            activity: Activity, page: String?,
            @CAdPosition position: Int, callback: RewardCallback?,
            requestPosId: Int
        ): VideoAdLoader {
            val loader = VideoAdLoader()
            loader.activity = activity
            loader.adPage = page
            loader.position = position
            loader.rewardCallback = callback
            loader.requestPosId = requestPosId
            return loader
        }
    }
}
