/*
 * Chaining builder around a RewardVideoController: load creates it with the reward callback, and
 * each on method maps a plain lambda onto the controller's matching setter. show hands over the
 * toast, and every method returns the same Builder.
 */
package adloader

import adcallback.RewardCallback
import ads.controller.RewardVideoController
import android.app.Activity

/**
 * 激励视频（由 RewardVideoController 加载播放）
 */
object RewardVideoAd {

    fun load(activity: Activity, posName: String?, position: Int, listener: RewardCallback, posId: Int): Builder =
        Builder(RewardVideoController.create(activity, posName, position, listener, posId))

    class Builder(private val controller: RewardVideoController) {
        /** 没看完就关闭，没有奖励 */
        fun onNoReward(callback: () -> Unit): Builder {
            // Whatever value the controller passes to this callback is dropped, so the caller gets
            // no argument.
            controller.setEcpmCallback { callback() }
            return this
        }

        /** 加载失败 */
        fun onError(callback: (String) -> Unit): Builder {
            controller.setFailCallbackWithReturn { callback(it) }
            return this
        }

        /** 加载超时或两次播放间隔太短 */
        fun onAbort(callback: () -> Unit): Builder {
            controller.setCloseCallback { callback() }
            return this
        }

        fun show(toast: String): Builder {
            // An empty toast is passed as null, so "" becomes null while "Loading" goes through
            // unchanged; no start callback is given.
            controller.showWithCallback(toast.ifEmpty { null }, null)
            return this
        }
    }
}
