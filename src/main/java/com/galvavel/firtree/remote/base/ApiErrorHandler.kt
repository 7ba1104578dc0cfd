/*
 * Maps an ApiException code to side effects. The listed codes show a toast and/or post EventBus
 * events and return true. Any other code shows the exception's own displayMessage and returns
 * false, so the caller keeps handling it.
 */
package com.galvavel.firtree.remote.base

import app.analytics.EventReporter
import codec.StringDecoder
import com.android.base.helper.Logger
import com.android.base.helper.ToastUtil
import com.android.base.net.exception.ApiException
import app.core.EventBusHelper

/**
 * API 错误处理器
 *
 * 处理 API 调用异常
 */
object ApiErrorHandler {

    /** 返回 true 表示该错误码已被处理 */
    @JvmStatic
    fun handleApiError(e: ApiException): Boolean {
        // For example, code 1003 shares the 1001 branch, while 1004 only posts the default event
        // and shows no toast.
        when (e.code) {
            1000 -> {
                ToastUtil.show(StringDecoder.decode(ByteArray(0), ByteArray(0)))
                EventBusHelper.postEvent(StringDecoder.decode(ByteArray(0), ByteArray(0)))
                EventBusHelper.postDefault()
                return true
            }
            1001, 1003 -> {
                ToastUtil.show(StringDecoder.decode(ByteArray(0), ByteArray(0)))
                EventBusHelper.postDefault()
                return true
            }
            1002 -> {
                ToastUtil.show(StringDecoder.decode(ByteArray(0), ByteArray(0)))
                EventBusHelper.postDefault()
                return true
            }
            1004 -> {
                EventBusHelper.postDefault()
                return true
            }
            // 401 posts an event, writes a log line and reports through EventReporter, but shows
            // no toast.
            401 -> {
                EventBusHelper.postEvent(StringDecoder.decode(ByteArray(0), ByteArray(0)))
                Logger.log(StringDecoder.decode(ByteArray(0), ByteArray(0)))
                EventReporter.reportDefault()
                return true
            }
            else -> {
                ToastUtil.show(e.displayMessage)
                return false
            }
        }
    }
}
