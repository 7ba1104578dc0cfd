/*
 * Singleton whose clear() logs the current user out of the Sensors Data SDK.
 */
package session

import com.android.base.application.BaseApp
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * 统计会话：重新登录或退出前解除用户绑定
 */
class SessionManager private constructor() {

    fun clear() {
        SensorsDataAPI.sharedInstance(BaseApp.instance()).logout()
    }

    companion object {
        @JvmStatic
        val instance = SessionManager()
    }
}
