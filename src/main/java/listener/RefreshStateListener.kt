/*
 * Receives the refresh content with the previous and new RefreshState on each change.
 */
package listener

import com.scwang.smart.refresh.layout.constant.RefreshState
import refresh.api.RefreshContent

/**
 * 刷新状态变化监听
 */
interface RefreshStateListener {
    fun onStateChanged(content: RefreshContent, oldState: RefreshState, newState: RefreshState)
}
