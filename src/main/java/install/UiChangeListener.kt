/*
 * Implementers receive a single notifyChange() call with no arguments.
 */
package install

/**
 * 安装任务完成后刷新界面
 */
interface UiChangeListener {
    fun notifyChange()
}
