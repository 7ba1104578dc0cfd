/*
 * Posts plain strings on the default EventBus; the three fixed events are decoded strings, so only
 * subscribers that take a String receive them.
 */
package app.core

import codec.StringDecoder
import org.greenrobot.eventbus.EventBus

/**
 * 通过 EventBus 发送应用内的固定事件
 */
object EventBusHelper {

    @JvmStatic
    fun postEvent(event: String) {
        EventBus.getDefault().post(event)
    }

    @JvmStatic
    fun postDefault() {
        postEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    @JvmStatic
    fun postPrimary() {
        postEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    @JvmStatic
    fun postSecondary() {
        postEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }
}
