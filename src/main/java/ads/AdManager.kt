/*
 * Starts rewarded video playback through a RewardVideoController built by play; the Builder
 * forwards show, no-reward, error and abort listeners to it. Unlike the lambda setters, onNoReward
 * hands over the ResultCallback unchanged, null included, so the ecpm value reaches the caller.
 * Every method returns the same Builder.
 */
package ads

import adcallback.RewardCallback
import ads.controller.RewardVideoController
import android.app.Activity
import callback.ResultCallback

/**
 * 播放激励视频（由 RewardVideoController 加载播放）
 */
object AdManager {

    fun play(activity: Activity, posName: String?, position: Int, listener: RewardCallback, posId: Int): Builder =
        Builder(RewardVideoController.create(activity, posName, position, listener, posId))

    class Builder(private val controller: RewardVideoController) {
        /** 没看完就关闭时，本次广告的 ecpm */
        fun onNoReward(callback: ResultCallback<Int>?): Builder {
            controller.setEcpmCallback(callback)
            return this
        }

        /** 广告展示出来 */
        fun onShow(callback: () -> Unit): Builder {
            controller.setShowCallback { callback() }
            return this
        }

        /** 加载失败，参数为原因 */
        fun onError(callback: (String) -> Unit): Builder {
            controller.setFailCallbackWithReturn { callback(it) }
            return this
        }

        /** 加载超时或两次播放间隔太短 */
        fun onAbort(callback: () -> Unit): Builder {
            controller.setCloseCallback { callback() }
            return this
        }

        /** 提示 toast 后开始加载播放，开始时调用 callback */
        fun show(toast: String?, callback: () -> Unit): Builder {
            // The toast may be null here and is passed on as given.
            controller.showWithCallback(toast, { callback() })
            return this
        }
    }
}
