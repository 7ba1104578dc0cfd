/*
 * Drives one rewarded-video request from a login check through loading, display and reward
 * delivery, and reports each step to callbacks supplied by the caller. A controller is built by
 * create, configured with the chained setters, and started by show or showWithCallback. Those two
 * check the login and a cooldown before calling loadVideo; the cooldown is shared by every
 * instance through the companion's lastShowTime. loadVideo opens a blocking loading dialog,
 * requests the ad from SdkAdLoader and arms a main-thread timeout, and whichever of the load
 * result or the timeout comes first wins, tracked by loadFinished and timedOut. A loaded template
 * ad is shown, and its listener turns the close event into either a reward callback or an ecpm
 * callback, depending on whether onReward fired.
 */
package ads.controller

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.android.base.helper.Logger
import com.android.base.helper.ToastUtil
import com.coohua.adsdkgroup.config.BaseAdRequestConfig
import com.coohua.adsdkgroup.loader.SdkAdLoader
import com.coohua.adsdkgroup.model.CAdData
import com.coohua.adsdkgroup.model.video.CAdVideoData
import com.galvavel.firtree.R
import com.galvavel.firtree.remote.base.EmptyObserver
import com.galvavel.firtree.remote.loader.DeviceLoader
import com.galvavel.firtree.remote.model.VmConf
import listener.AdLoadCallback
import listener.RewardEventListener
import codec.StringDecoder
import callback.ActionCallback
import callback.ResultCallback
import com.galvavel.firtree.application.App
import adcallback.RewardCallback

class RewardVideoController {

    /**
     * Page and position are passed unchanged into the request config built in loadVideo.
     */
    private var adPage: String? = null
    private var position: Int = 0
    /**
     * Fired when the flow ends without loading a video: on cooldown in the show methods and on
     * timeout. It is not fired when a shown ad closes.
     */
    private var closeCallback: ActionCallback? = null
    private var rewardCallback: RewardCallback? = null
    private var showCallback: ActionCallback? = null
    private var failCallback: ResultCallback<String>? = null
    private var successCallback: ResultCallback<CAdVideoData<*>>? = null
    /**
     * Receives the ad's ecpm, or 0 when it is null, only when the video closes without onReward
     * having fired.
     */
    private var ecpmCallback: ResultCallback<Int>? = null
    private var requestPosId: Int = 0

    /**
     * May be null; showLoading is then skipped, and the null is still handed to the loader and to
     * showAd.
     */
    private var activity: Activity? = null
    private var loadingDialog: AlertDialog? = null
    /**
     * timedOut keeps a late load result from showing the ad after the timeout has already reported
     * closure. loadFinished keeps the timeout from acting after a result arrived. rewarded records
     * onReward for the current ad and is reset on each successful load.
     */
    private var timedOut = false
    private var loadFinished = false
    private var rewarded = false

    /**
     * Bound to the main looper, so the timeout and any posted onVideoLoaded run on the UI thread
     * that owns the dialog.
     */
    private var handler = Handler(Looper.getMainLooper())
    private val timeoutRunnable = Runnable { onTimeout() }

    /**
     * Runs the report and drops any exception from building or subscribing to it, so reporting
     * cannot break the ad flow. It differs from sendCloseReport only in the second value of the
     * pair.
     */
    private fun sendShowReport(adId: String) {
        runCatching {
            DeviceLoader.reportAdEvent(App.instance(), 4, Pair(adId, 5))
                .subscribe(EmptyObserver())
        }
    }

    private fun sendCloseReport(adId: String) {
        runCatching {
            DeviceLoader.reportAdEvent(App.instance(), 4, Pair(adId, 6))
                .subscribe(EmptyObserver())
        }
    }

    /**
     * Returns true, after reporting failure through failCallback, when the access key is null or
     * empty; the show methods then stop without loading.
     */
    private fun handleNotLoggedIn(): Boolean {
        if (App.user().accessKey.isNullOrEmpty()) {
            failCallback?.back(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return true
        }
        return false
    }

    /**
     * Opens the dialog, builds the request from the stored fields, registers the load callback and
     * only then arms the timeout; returns this for chaining.
     */
    private fun loadVideo(group: ViewGroup?): RewardVideoController {
        activity?.let { showLoading(it) }

        val adConfig = BaseAdRequestConfig.Builder()
            .setRequestPosId(requestPosId)
            .setGoldPostion(false)
            .setAdPage(adPage)
            .setPosition(position)
            .build()

        SdkAdLoader.loadVideo(activity, adConfig, object : AdLoadCallback<CAdVideoData<*>> {
            override fun onAdLoad(ad: CAdVideoData<*>?) {
                loadFinished = true
                handler.removeCallbacks(timeoutRunnable)
                // onVideoLoaded touches the dialog and shows the ad, so a result delivered off the
                // main thread is posted. timedOut is checked when the code runs, so a result
                // arriving after the timeout is dropped.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (!timedOut) onVideoLoaded(ad)
                } else {
                    handler.post { if (!timedOut) onVideoLoaded(ad) }
                }
            }

            // timedOut is not checked here, so failCallback still fires even after the timeout has
            // already called closeCallback.
            override fun onAdFail(errorMsg: String) {
                loadFinished = true
                handler.removeCallbacks(timeoutRunnable)
                dismissLoading()
                failCallback?.back(errorMsg)
            }
        })

        // adTimeout is in seconds: a value of 5 arms the runnable below with a 5000 ms delay.
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + VmConf.loadConf().adTimeout)
        // Give up on the ad if it does not arrive within the configured timeout
        handler.postDelayed(timeoutRunnable, VmConf.loadConf().adTimeout * 1000L)
        return this
    }

    /**
     * Acts only if no result has arrived. It sets timedOut so that a later result is ignored,
     * closes the dialog and reports through closeCallback rather than failCallback.
     */
    private fun onTimeout() {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        if (!loadFinished) {
            timedOut = true
            dismissLoading()
            closeCallback?.onAction()
        }
    }

    fun setShowCallback(callback: ActionCallback?): RewardVideoController {
        showCallback = callback
        return this
    }

    /**
     * Setting true from outside makes a pending timeout do nothing. The handler and runnable are
     * exposed below, so the timeout can also be removed or re-posted outside this class.
     */
    fun setLoadFinished(value: Boolean) {
        loadFinished = value
    }

    fun setEcpmCallback(callback: ResultCallback<Int>?): RewardVideoController {
        ecpmCallback = callback
        return this
    }

    fun setCloseCallback(callback: ActionCallback?): RewardVideoController {
        closeCallback = callback
        return this
    }

    /**
     * Replaces any open dialog with a non-cancelable one on a transparent background.
     * setContentView comes after show, because AlertDialog sets up its own content when shown. On
     * an exception the dialog is still stored, so dismissLoading can try to close it.
     */
    fun showLoading(activity: Activity) {
        dismissLoading()
        val dialog = AlertDialog.Builder(activity).create()
        try {
            dialog.window?.setBackgroundDrawable(ColorDrawable())
            dialog.setCancelable(false)
            dialog.show()
            dialog.setContentView(R.layout.loading_alert)
            dialog.setCanceledOnTouchOutside(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loadingDialog = dialog
    }

    /**
     * Does nothing when no dialog is open. Dismiss errors are printed, and the reference is
     * cleared either way.
     */
    fun dismissLoading() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        loadingDialog = null
    }

    fun setFailCallbackWithReturn(callback: ResultCallback<String>?): RewardVideoController {
        failCallback = callback
        return this
    }

    fun getHandler(): Handler = handler
    fun getTimeoutRunnable(): Runnable = timeoutRunnable
    fun isTimedOut(): Boolean = timedOut

    /**
     * Null data is reported as failure. Otherwise rewarded is reset and successCallback receives
     * the data before display. Only template-rendered ads are shown; renderType 2 reports failure,
     * and any other type does nothing.
     */
    fun onVideoLoaded(data: CAdVideoData<*>?) {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        dismissLoading()

        if (data == null) {
            failCallback?.back(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            return
        }

        rewarded = false
        successCallback?.back(data)
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()))

        when (data.renderType) {
            CAdData.RENDER_TEMPLATE -> {
                data.showAd(activity)
                data.setRewardAdListener(object : RewardEventListener {
                    override fun onDownloadStarted() {}

                    override fun onDownloadPaused() {}

                    override fun onDownloadProgress(progress: Long, total: Long) {}

                    override fun onReward() {
                        rewarded = true
                    }

                    override fun onAdShow() {
                        // A missing hid is reported as an empty string.
                        sendShowReport(data.config.hid ?: "")
                        showCallback?.onAction()
                    }

                    override fun onAdClick(view: View) {}

                    // A close after onReward pays out: rewardCallback gets the ecpm as Int, the ad
                    // id, the user id and the hid, and the cooldown clock restarts. A close
                    // without a reward only passes the ecpm on.
                    override fun onAdClose() {
                        if (rewarded) {
                            rewardCallback?.videoComplete(
                                data.ecpm.toInt(),
                                data.config.adid,
                                App.userId(),
                                data.config.hid ?: ""
                            )
                            // Written to the companion, so the cooldown applies to every
                            // controller instance.
                            setLastShowTime(System.currentTimeMillis())
                            sendCloseReport(data.config.hid ?: "")
                        } else {
                            ecpmCallback?.back(data.ecpm?.toInt() ?: 0)
                        }
                    }

                    override fun onVideoComplete() {}

                    override fun onInstalled() {}

                    override fun onDownloadFinished() {}
                })
            }
            2 -> failCallback?.back(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        }
    }

    fun show(cancelToast: String?): RewardVideoController {
        if (handleNotLoggedIn()) return this
        val now = System.currentTimeMillis()
        // Enforce the configured pause between two videos
        if (lastShowTime != 0L && now - lastShowTime <= VmConf.loadConf().scanVideoLimit * 1000) {
            // Example: with scanVideoLimit 30 and the last rewarded close 12 s ago, 12000 <= 30000
            // holds. remaining is then 30 - 12000/1000 = 18, which goes into the toast, and
            // closeCallback fires instead of a load.
            val remaining = VmConf.loadConf().scanVideoLimit - (now - lastShowTime) / 1000
            ToastUtil.show(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + remaining +
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            closeCallback?.onAction()
            return this
        }
        return loadVideo(null)
    }

    /**
     * Runs the same login and cooldown checks as show. When both pass, the optional toast and
     * startCallback run before loading begins.
     */
    fun showWithCallback(toast: String?, startCallback: ActionCallback?): RewardVideoController {
        if (handleNotLoggedIn()) return this
        val now = System.currentTimeMillis()
        // A lastShowTime of 0 means no rewarded close has been recorded in this process, so no
        // cooldown applies.
        if (lastShowTime != 0L && now - lastShowTime <= VmConf.loadConf().scanVideoLimit * 1000) {
            val remaining = VmConf.loadConf().scanVideoLimit - (now - lastShowTime) / 1000
            ToastUtil.show(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + remaining +
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            closeCallback?.onAction()
            return this
        }
        toast?.let { ToastUtil.show(it) }
        startCallback?.onAction()
        return loadVideo(null)
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Holds the process-wide cooldown timestamp and builds configured controllers.
     */
    companion object RewardVideoFactory {
        private var lastShowTime: Long = 0

        fun setLastShowTime(time: Long) {
            lastShowTime = time
        }

        /**
         * Sets only the activity, page, position, reward callback and request position id. The
         * other callbacks are added through the setters before show.
         */
        fun create(
            activity: Activity,
            adPage: String?,
            position: Int,
            rewardCallback: RewardCallback?,
            requestPosId: Int
        ): RewardVideoController {
            return RewardVideoController().apply {
                setActivity(activity)
                this.adPage = adPage
                this.position = position
                this.rewardCallback = rewardCallback
                this.requestPosId = requestPosId
            }
        }
    }
}
