/*
 * Sends one analytics event describing a login or access-key failure, built with EventBuilder and
 * sent at once. The error type goes in by its enum name, and every other argument goes in
 * unchanged.
 */
package report

import android.content.Context
import app.analytics.EventBuilder
import codec.StringDecoder
import com.coohua.adsdkgroup.hit.MidErType

/**
 * 登录、取 accessKey 失败时的错误上报（统计事件）
 */
object ErrorReporter {

    @JvmStatic
    fun report(
        context: Context,
        type: MidErType,
        deviceId: String,
        accessKey: String?,
        userId: String?,
        wxCode: String?,
        scene: String,
        osVersion: String,
        queue: String?,
        msg: String
    ) {
        // The event name and every property key come from StringDecoder.decode. Nullable arguments
        // such as accessKey or queue are passed on as given, with no check here.
        EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            .putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), type.name)
            .putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), deviceId)
            .putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), accessKey)
            .putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), userId)
            .putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), wxCode)
            .putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), scene)
            .putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), osVersion)
            .putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), queue)
            .putValue(StringDecoder.decode(byteArrayOf(), byteArrayOf()), msg)
            .send()
    }
}
