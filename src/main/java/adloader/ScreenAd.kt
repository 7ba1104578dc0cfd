/*
 * Chaining builder over an InsertAdLoader sized by widthDp and heightDp: callbacks are registered
 * on the loader, and show calls loadInsertAd. Each method returns the same Builder, so setters can
 * be chained before show.
 */
package adloader

import ads.controller.InsertAdLoader
import android.app.Activity

/**
 * 插屏（由 InsertAdLoader 加载展示）
 */
object ScreenAd {

    fun load(activity: Activity, posName: String?, position: Int, posId: Int, widthDp: Int, heightDp: Int): Builder =
        Builder(InsertAdLoader.create(activity, posName, position, posId, widthDp, heightDp))

    class Builder(private val loader: InsertAdLoader) {
        /** 广告到达并展示，参数为本次展示的 hid */
        fun onShow(callback: (String) -> Unit): Builder {
            // Only the hid from the arriving ad's config reaches the caller.
            loader.setAdCallback { ad -> callback(ad.config.hid) }
            return this
        }

        fun onClose(callback: () -> Unit): Builder {
            loader.setCloseCallback { callback() }
            return this
        }

        /** 加载失败 */
        fun onError(callback: () -> Unit): Builder {
            loader.setFailCallback { callback() }
            return this
        }

        fun show(): Builder {
            loader.loadInsertAd()
            return this
        }
    }
}
