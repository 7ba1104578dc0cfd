/*
 * Loads and renders a splash ad for an activity that is held weakly, and turns the outcome into
 * calls on one AdListener. show takes one of four paths. It finishes at once when the config flag
 * check is true, returns silently when the activity is gone, loads through InsertAdLoader when the
 * strategy id is 3, and otherwise loads through SdkAdLoader and renders into the container. On the
 * SdkAdLoader path, SplashAdListener forwards error, skip and time-over as onFinish and clicks as
 * onClick. On the InsertAdLoader path, close and failure both end in onFinish.
 */
package ads.controller

import android.app.Activity
import android.os.Handler
import android.view.ViewGroup
import app.core.ConfigFlags
import com.android.base.helper.ScreenHelper
import com.coohua.adsdkgroup.config.AdConfigData
import com.coohua.adsdkgroup.loader.SdkAdLoader
import com.coohua.adsdkgroup.model.CAdData
import com.coohua.adsdkgroup.model.splash.CAdSplashData
import listener.AdLoadCallback
import sdkcallback.SplashEventListener
import codec.StringDecoder
import callback.ResultCallback
import adcallback.AdListener
import app.remote.AppIds
import java.lang.ref.WeakReference

class SplashAdController {

    /**
     * Weak, so the controller does not keep the activity alive; each use reads it again and may
     * get null.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var posId: String? = null
    private var adType: Int = 0
    private var container: ViewGroup? = null
    private var slotId: Int = 0
    private var closeListener: AdListener? = null

    private var loadCallback: ResultCallback<CAdSplashData<*>>? = null
    private var failCallback: ResultCallback<String>? = null
    private var splashData: CAdSplashData<*>? = null

    fun setFailCallback(callback: ResultCallback<String>?): SplashAdController {
        failCallback = callback
        return this
    }

    fun show(): SplashAdController {
        if (ConfigFlags.isReviewMode()) {
            closeListener?.onFinish()
            return this
        }
        val activity = activityRef?.get()
        // No callback fires here, so the listener hears nothing when the activity is already gone.
        if (activity == null) {
            return this
        }

        // Strategy 3 shows the splash through the insert ad loader on the main thread
        if (AdConfigData.getInstance().strategyId == 3) {
            Handler(activity.mainLooper).post { requestSplash() }
            return this
        }

        SdkAdLoader.loadSplash(
            activityRef?.get(), slotId, false, posId, adType,
            object : AdLoadCallback<CAdSplashData<*>> {
                // Steps in order: store the data, notify loadCallback, attach the listener, then
                // render only if the activity still exists. The listener is therefore in place
                // before rendering starts.
                override fun onAdLoad(splashData: CAdSplashData<*>) {
                    this@SplashAdController.splashData = splashData
                    loadCallback?.back(splashData)
                    splashData.setSplashAdListener(SplashAdListener(this@SplashAdController))
                    if (activityRef?.get() != null) {
                        splashData.renderSplash(activityRef?.get(), container)
                    }
                }

                // On this path a load failure goes only to failCallback; closeListener is not
                // called.
                override fun onAdFail(errorMsg: String) {
                    failCallback?.back(errorMsg)
                }
            }
        )
        return this
    }

    fun setLoadCallback(callback: ResultCallback<CAdSplashData<*>>?): SplashAdController {
        loadCallback = callback
        return this
    }

    /**
     * Runs on the main thread via the post in show. The width argument is the screen width in dp
     * minus 60, so a 360 dp screen gives 300. Any exception, including one from the activity
     * having been cleared, is only printed, and no listener is called.
     */
    private fun requestSplash() {
        try {
            InsertAdLoader.create(
                activityRef?.get()!!,
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                0,
                AppIds.INSERT_POS_ID,
                ScreenHelper.toDp(ScreenHelper.screenWidth()) - 60,
                500
            )
                .setAdCallback { ad: CAdData<*> -> onDataLoaded(ad) }
                .setCloseCallback { show: Boolean? -> onSplashResult(show) }
                .setFailCallback { msg: String -> onLoadFailed(msg) }
                .loadInsertAd()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onDataLoaded(ad: CAdData<*>) {
    }

    /**
     * Any close of the insert ad ends the splash through onFinish.
     */
    private fun onSplashResult(show: Boolean?) {
        closeListener?.onFinish()
    }

    private fun onLoadFailed(msg: String) {
        closeListener?.onFinish()
    }

    /**
     * Keeps a strong reference to the controller so that splash events can reach its
     * closeListener.
     */
    private class SplashAdListener(private val controller: SplashAdController) :
        SplashEventListener {

        override fun onError(msg: String) {
            controller.closeListener?.onFinish()
        }

        override fun onAdClicked() {
            controller.closeListener?.onClick()
        }

        override fun onAdSkip() {
            controller.closeListener?.onFinish()
        }

        override fun onAdTimeOver() {
            controller.closeListener?.onFinish()
        }

        override fun onAdShow() {
        }
    }

    companion object SplashAdFactory {

        /**
         * Wraps the activity in a WeakReference and stores the other arguments as given.
         * loadCallback and failCallback are set afterwards through the setters.
         */
        fun create(
            activity: Activity,
            posId: String?,
            adType: Int,
            container: ViewGroup?,
            slotId: Int,
            closeListener: AdListener?
        ): SplashAdController {
            return SplashAdController().apply {
                this.activityRef = WeakReference(activity)
                this.posId = posId
                this.adType = adType
                this.container = container
                this.slotId = slotId
                this.closeListener = closeListener
            }
        }
    }
}
