/*
 * Requests one image ad through SdkAdLoader and, when it arrives, draws it into a parent view with
 * a renderer chosen by the ad's render type. create stores the activity, page, position, view,
 * request id and size. The chained setters attach callbacks and return the same loader.
 * loadImageAd then sends the request built from those stored values. Callbacks must be attached
 * before loadImageAd, since the SDK callback reads the fields only when it fires. The loaded ad is
 * kept so destroyAd can release it later.
 */
package ads.controller

import android.app.Activity
import android.view.ViewGroup
import com.android.base.helper.ScreenUtil
import com.coohua.adsdkgroup.config.BaseAdRequestConfig
import com.coohua.adsdkgroup.loader.SdkAdLoader
import com.coohua.adsdkgroup.model.CAdData
import listener.AdLoadCallback
import listener.DislikeListener
import callback.ResultCallback
import tracking.AdTracker

class ImageAdLoader {
    private var requestPosId = 0
    private var adPage: String? = null

    @CAdPosition
    private var position = 0
    private var adWidth = 0
    private var adHeight = 0
    private var activity: Activity? = null
    private var parentView: ViewGroup? = null
    private var failCallback: ResultCallback<String>? = null
    private var currentAd: CAdData<*>? = null
    private var dislikeCallback: DislikeListener? = null
    private var adCallback: ResultCallback<CAdData<Any>>? = null

    /**
     * Releases the ad kept from the most recent load; does nothing when no ad is held or the held
     * ad has no entity.
     */
    fun destroyAd() {
        if (currentAd != null && currentAd?.adEntity != null) {
            currentAd?.destroy()
        }
    }

    fun setFailCallback(failCallback: ResultCallback<String>?): ImageAdLoader {
        this.failCallback = failCallback
        return this
    }

    /**
     * With no activity the method returns at once and no request is sent; a loader from create
     * always has one. canDislike decides whether a dislike listener is attached.
     */
    fun loadImageAd(canDislike: Boolean): ImageAdLoader {
        if (activity == null) return this
        // Size and parent view come from create, and gold position is always false for these
        // requests.
        val config = BaseAdRequestConfig.Builder()
            .setRequestPosId(requestPosId)
            .setGoldPostion(false)
            .setAdPage(adPage)
            .setAdWidth(adWidth)
            .setAdHeight(adHeight)
            .setPosition(position)
            .setParentView(parentView)
            .build()
        SdkAdLoader.loadImgAd(activity, config, object : AdLoadCallback<CAdData<Any>> {
            override fun onAdLoad(cAdData: CAdData<Any>?) {
                // The ad callback receives the ad before any rendering, and only when an ad
                // actually arrived.
                if (adCallback != null && cAdData != null) {
                    adCallback!!.back(cAdData)
                }
                // Overwritten on each load, including with null, so destroyAd acts only on the
                // latest result.
                currentAd = cAdData
                if (cAdData == null) return
                val adType = cAdData.adType
                // Ads whose adType is 1017 get neither a dislike listener nor rendering here;
                // every other type continues.
                if (adType != 1017) {
                    if (canDislike) cAdData.setDislikeListener(object : DislikeListener {
                        override fun onSelected(position: Int, desc: String) {
                            // A chosen dislike reason empties the parent view before the optional
                            // dislike callback runs.
                            ScreenUtil.removeAllViews(parentView)
                            dislikeCallback?.onSelected(position, desc)
                        }

                        override fun onCancel() {
                        }
                    })
                    // Without a view or activity the ad stays stored but is not drawn.
                    if (parentView == null || activity == null) {
                        return
                    }
                    // If AdTracker returns no renderer for this render type, nothing is drawn.
                    val renderer = AdTracker.getRenderer(cAdData.renderType)
                    renderer?.render(cAdData, activity!!, parentView!!)
                }
            }

            override fun onAdFail(error: String) {
                // A failed load also clears the parent view, so anything shown there earlier
                // disappears before the error is reported.
                ScreenUtil.removeAllViews(parentView)
                failCallback?.back(error)
            }
        })
        return this
    }

    fun setAdCallback(callback: ResultCallback<CAdData<Any>>?): ImageAdLoader {
        this.adCallback = callback
        return this
    }

    companion object {
        /**
         * Only path that fills the request fields; a loader made with the bare constructor has no
         * activity, so its loadImageAd would do nothing.
         */
        fun create(
            activity: Activity, adPage: String?, @CAdPosition position: Int,
            parentView: ViewGroup?, requestPosId: Int, adWidth: Int, adHeight: Int
        ): ImageAdLoader {
            val loader = ImageAdLoader()
            loader.activity = activity
            loader.adPage = adPage
            loader.position = position
            loader.parentView = parentView
            loader.requestPosId = requestPosId
            loader.adWidth = adWidth
            loader.adHeight = adHeight
            return loader
        }
    }
}
