/*
 * Wraps a VideoAdLoader in a chaining builder: load creates the loader, the on methods forward
 * plain lambdas to its setters, and show passes the toast text to showVideo. Each method returns
 * the same Builder, so calls chain in one expression.
 */
package adloader

import adcallback.RewardCallback
import ads.controller.VideoAdLoader
import android.app.Activity

/**
 * 全屏视频（由 VideoAdLoader 加载播放）
 */
object FullScreenVideoAd {

    fun load(activity: Activity, posName: String?, position: Int, listener: RewardCallback, posId: Int): Builder =
        Builder(VideoAdLoader.create(activity, posName, position, listener, posId))

    class Builder(private val loader: VideoAdLoader) {
        /** 加载失败 */
        fun onError(callback: (String) -> Unit): Builder {
            loader.setFailCallback { callback(it) }
            return this
        }

        /** 两次播放间隔太短，没有播放 */
        fun onAbort(callback: () -> Unit): Builder {
            loader.setBackCallback { callback() }
            return this
        }

        fun show(toast: String): Builder {
            loader.showVideo(toast)
            return this
        }
    }
}
