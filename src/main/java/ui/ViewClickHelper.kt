/*
 * Sets a view's click listener that passes each click through a ClickThrottler.
 */
package ui

import android.view.View
import app.capture.ClickThrottler

/**
 * 点击绑定：短时间内的重复点击只响应一次
 */
object ViewClickHelper {

    fun View.bindClick(clickAction: (View) -> Unit) {
        // One throttler per binding, shared by all clicks on this listener.
        val throttler = ClickThrottler()
        setOnClickListener { view ->
            throttler.throttle(object : ClickThrottler.ClickAction {
                override fun onClick() {
                    clickAction(view)
                }
            })
        }
    }
}
