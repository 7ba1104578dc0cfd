/*
 * Counts splash ad requests in this process and logs each request's running number.
 */
package r3

import com.android.base.helper.Logger

/**
 * 广告请求记录
 */
object AdTracker {
    private const val TAG = "AdTracker"

    /** 本进程内已发出的热启开屏广告请求数 */
    var requestCount = 0
        private set

    fun track() {
        requestCount++
        Logger.d(TAG, "splash ad request #$requestCount")
    }
}
