/*
 * Logs a user ID into the Sensors Data SDK.
 */
package session

import com.android.base.application.BaseApp
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * 把当前用户绑定到统计会话
 */
object Session {

    @JvmStatic
    fun bindUser(userId: String?) {
        // A null or empty ID skips the login.
        if (userId.isNullOrEmpty()) return
        SensorsDataAPI.sharedInstance(BaseApp.instance()).login(userId)
    }
}
