/*
 * Starts the Sensors Data SDK with its config and forces queued events to be sent.
 */
package stats

import codec.StringDecoder
import com.android.base.application.BaseApp
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * 神策统计：启动与立即上报
 */
object StatsHelper {

    @JvmStatic
    fun setup() {
        // Must run before sharedInstance is used for tracking, as flush and login elsewhere rely
        // on it.
        SensorsDataAPI.startWithConfigOptions(
            BaseApp.instance(),
            SAConfigOptions(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        )
    }

    /** 把缓存的事件立即上报 */
    @JvmStatic
    fun flush() {
        SensorsDataAPI.sharedInstance(BaseApp.instance()).flush()
    }
}
