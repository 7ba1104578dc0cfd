/*
 * Stands in for ActivityManager.getRunningTasks: while ToggleStore.isEnabled() is true it returns
 * an empty list without calling the system, otherwise it forwards maxNum and turns a null result
 * into an empty list.
 */
package com.galvavel.firtree.proxy

import android.app.ActivityManager
import app.capture.ToggleStore

/**
 * 隐私相关系统调用的代理：用户同意隐私协议之前不调用系统接口
 */
object PrivacyProxyCall {

    object Proxy {

        @JvmStatic
        @Suppress("DEPRECATION")
        fun getRunningTasks(manager: ActivityManager, maxNum: Int): List<ActivityManager.RunningTaskInfo> {
            // 首次打开提示仍待确认，即尚未同意
            if (ToggleStore.isEnabled()) {
                return emptyList()
            }
            return manager.getRunningTasks(maxNum) ?: emptyList()
        }
    }
}
