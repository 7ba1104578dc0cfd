/*
 * Posts the single shared instance on the default EventBus, so subscribers receive the same object
 * every time.
 */
package event

import org.greenrobot.eventbus.EventBus

/**
 * 远程配置请求结束（成功或失败）时通知订阅者：在 EventBus 上发送本对象
 */
class ConfigNotifier private constructor() {

    fun notifyLoaded() {
        EventBus.getDefault().post(this)
    }

    companion object {
        @JvmStatic
        val instance = ConfigNotifier()
    }
}
