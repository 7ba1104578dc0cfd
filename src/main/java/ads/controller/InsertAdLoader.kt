/*
 * Requests an interstitial ad through SdkAdLoader and shows it over the activity as soon as it
 * loads. create stores the activity, page, position and request id. The chained setters attach the
 * fail, ad and close callbacks, which must be in place before loadInsertAd because the SDK
 * callback reads them only when it fires. On success the ad is passed to the ad callback and given
 * an event listener that forwards closing. It is then rendered with the activity and given a
 * dislike listener. A failed load only passes its error text to the fail callback.
 */
package ads.controller

import android.app.Activity
import android.view.View
import com.android.base.helper.ScreenUtil
import com.coohua.adsdkgroup.config.BaseAdRequestConfig
import com.coohua.adsdkgroup.loader.SdkAdLoader
import com.coohua.adsdkgroup.model.CAdData
import listener.AdLoadCallback
import listener.DislikeListener
import callback.ResultCallback

class InsertAdLoader {
    private var activity: Activity? = null
    private var requestPosId = 0
    private var adPage: String? = null

    @CAdPosition
    private var position = 0
    private var adWidth = 0
    private var adHeight = 0
    private var failCallback: ResultCallback<String>? = null
    private var adCallback: ResultCallback<CAdData<*>>? = null
    private var cAd: CAdData<*>? = null
    private var closeCallback: ResultCallback<Boolean>? = null
    private var dislikeCallback: DislikeListener? = null
    fun setFailCallback(failCallback: ResultCallback<String>?): InsertAdLoader {
        this.failCallback = failCallback
        return this
    }

    fun loadInsertAd(): InsertAdLoader {
        // The request size comes from the screen width less 60 pixels, with height at 3/2 of width
        // using integer division. For example, a 720-pixel screen gives width 660 and height 990.
        val width = ScreenUtil.getScreenWidth(ScreenUtil.getContext()) - 60
        val height = width * 3 / 2
        // No parent view is set here; the ad is drawn later by renderScreen with the activity.
        val config = BaseAdRequestConfig.Builder()
            .setRequestPosId(requestPosId)
            .setGoldPostion(false)
            .setAdPage(adPage)
            .setAdWidth(width)
            .setAdHeight(height)
            .setPosition(position)
            .build()
        SdkAdLoader.loadInsertAd(activity, config, object : AdLoadCallback<CAdData<*>> {
            override fun onAdLoad(cAdData: CAdData<*>?) {
                // A null ad is dropped silently: no callback fires and the stored ad is left as it
                // was.
                if (cAdData == null) return
                adCallback?.back(cAdData)
                cAd = cAdData
                // Only closing is forwarded, always as true to the close callback; every other
                // event is ignored.
                cAdData.setAdEventListener(object : InsertAdEventListener {
                    override fun onADStatusChanged() {}
                    override fun onRenderFail() {}
                    override fun onAdClick(v: View?) {}
                    override fun onAdShow() {}
                    override fun onAdClose() {
                        closeCallback?.back(true)
                    }

                    override fun onAdSkip() {}
                    override fun onAdOpened() {}
                })
                // The event listener is attached before rendering, so events raised once the ad is
                // on screen reach it.
                cAdData.renderScreen(activity)
                // The dislike choice is only passed on; unlike the image loader, no view is
                // cleared.
                cAdData.setDislikeListener(object : DislikeListener {
                    override fun onSelected(position: Int, desc: String) {
                        dislikeCallback?.onSelected(position, desc)
                    }

                    override fun onCancel() {
                    }
                })
            }

            override fun onAdFail(error: String) {
                failCallback?.back(error)
            }
        })
        return this
    }

    fun setCloseCallback(closeCallback: ResultCallback<Boolean>?): InsertAdLoader {
        this.closeCallback = closeCallback
        return this
    }

    fun setAdCallback(callback: ResultCallback<CAdData<*>>?): InsertAdLoader {
        adCallback = callback
        return this
    }

    companion object {
        /**
         * Fills the request fields; callbacks are added afterwards through the chained setters.
         */
        fun create(
            activity: Activity, adPage: String?, @CAdPosition position: Int,
            requestPosId: Int, adWidth: Int, adHeight: Int,
        ): InsertAdLoader {
            val loader = InsertAdLoader()
            loader.activity = activity
            loader.adPage = adPage
            loader.position = position
            loader.requestPosId = requestPosId
            loader.adWidth = adWidth
            loader.adHeight = adHeight
            return loader
        }
    }
}
