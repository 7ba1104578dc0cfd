/*
 * Only http and https links count as in-WebView targets; every other scheme returns false.
 */
package app.core

import android.webkit.URLUtil

/**
 * 判断链接是否留在 WebView 内加载，其余交给外部应用打开
 */
object UrlChecker {

    @JvmStatic
    fun isTargetUrl(url: String): Boolean = URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)
}
