/*
 * Runs in the given lifecycle scope: shows loading, reports the two event values, suspends until
 * InitCheck.checkLock calls back, hides loading, then calls done unless the activity is finishing.
 */
package com.galvavel.firtree.check

import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import app.analytics.EventReporter
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 进入游戏前的补充检查：上报后重新查询锁定状态，期间显示加载，结束后继续
 */
fun reportAndRecheckLock(
    activity: Activity,
    scope: LifecycleCoroutineScope,
    eventValue1: String,
    eventValue2: String,
    showLoading: () -> Unit,
    hideLoading: () -> Unit,
    done: () -> Unit
) {
    scope.launch {
        showLoading()
        EventReporter.reportPair(eventValue1, eventValue2)
        suspendCoroutine<Boolean> { cont -> InitCheck.checkLock { cont.resume(it) } }
        hideLoading()
        // Skips done when finish() was already called during the wait.
        if (!activity.isFinishing) done()
    }
}
