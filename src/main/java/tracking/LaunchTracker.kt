/*
 * Reports the simple class name of the current activity, or null when there is none.
 */
package tracking

import app.analytics.EventReporter
import com.galvavel.firtree.application.App

/**
 * 页面打开统计：上报刚创建的页面
 */
object LaunchTracker {

    @JvmStatic
    fun track() {
        EventReporter.reportSingle(App.instance().liftManager.currentActivity?.javaClass?.simpleName)
    }
}
