/*
 * Lock-guarded list of live activities; getActivities returns a copy, so callers can iterate while
 * entries are added or removed.
 */
package app.capture

import android.app.Activity

/**
 * 存活页面的登记表（页面基类在创建/销毁时登记）
 */
object ActivityStack {

    private val activities = ArrayList<Activity>()

    @JvmStatic
    @Synchronized
    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    @JvmStatic
    @Synchronized
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    @JvmStatic
    @Synchronized
    fun getActivities(): List<Activity> = ArrayList(activities)

    // 关闭所有页面
    @JvmStatic
    fun clear() {
        // Finishing runs on a snapshot taken outside the lock, and the list is emptied afterwards.
        for (activity in getActivities()) {
            activity.finish()
        }
        synchronized(this) { activities.clear() }
    }
}
