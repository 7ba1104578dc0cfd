/*
 * packageName() names the awaited package and may be null; onInstalled() is the notification.
 */
package install

/**
 * 等待某个应用安装完成的目标
 */
interface InstallListener {
    fun packageName(): String?

    fun onInstalled()
}
