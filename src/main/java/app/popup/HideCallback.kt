/*
 * Implementers get a single call, onHidden, with no arguments.
 */
package app.popup

/**
 * 弹窗退出动画结束的回调
 */
interface HideCallback {
    fun onHidden()
}
