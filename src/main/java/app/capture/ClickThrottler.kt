/*
 * Each instance keeps its own timer, based on elapsedRealtime.
 */
package app.capture

import android.os.SystemClock

/**
 * 防止短时间内重复执行：上次执行后 1000ms 内的调用被忽略
 */
class ClickThrottler {

    interface ClickAction {
        fun onClick()
    }

    private var lastTime: Long = 0

    fun throttle(action: ClickAction) {
        val now = SystemClock.elapsedRealtime()
        // A lastTime of zero means nothing has run yet; after a run at 500 ms, a call at 1400 ms
        // is dropped.
        if (lastTime != 0L && now - lastTime < INTERVAL) {
            return
        }
        lastTime = now
        action.onClick()
    }

    companion object {
        private const val INTERVAL = 1000L
    }
}
