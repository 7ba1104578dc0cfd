/*
 * Sends named events carrying one integer value through EventBuilder, and links the logged-in user
 * to Sensors Data.
 */
package tracking

import app.analytics.EventBuilder
import com.android.base.application.BaseApp
import com.galvavel.firtree.application.App
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/** 行为埋点（神策） */
object Tracker {

    /** 上报事件 [event]，带数值 [value] */
    fun track(event: String, value: Int) {
        EventBuilder.create(event).putValue("value", value).send()
    }

    /** 登录成功后把用户 id 关联到埋点 */
    fun record() {
        // Uses App.userId() as it stands at the time of the call.
        SensorsDataAPI.sharedInstance(BaseApp.instance()).login(App.userId())
    }
}
