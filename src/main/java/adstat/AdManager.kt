/*
 * getInstance returns the object itself, failures go to EventReporter.reportPair, and canShowAd is
 * true only outside review mode.
 */
package adstat

import app.analytics.EventReporter
import app.core.ConfigFlags

/**
 * 广告统计
 */
object AdManager {

    fun getInstance(): AdManager = this

    /** 上报游戏端的失败数据 */
    fun reportCosFail(code: String?, msg: String?) {
        EventReporter.reportPair(code, msg)
    }

    /** 受限（无广告）模式下不能再展示广告 */
    fun canShowAd(): Boolean = !ConfigFlags.isReviewMode()
}
