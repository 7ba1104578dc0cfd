/*
 * Reads the WebView default user agent once and caches it; if that throws, the http.agent system
 * property is cached instead.
 */
package app.capture

import android.webkit.WebSettings
import com.android.base.application.BaseApp

/**
 * 缓存 WebView 的默认 User-Agent
 */
object UserAgentProvider {

    private var userAgent: String? = null

    @JvmStatic
    fun getUserAgent(): String? {
        // A null result is not kept, so the next call tries again.
        if (userAgent == null) {
            userAgent = try {
                WebSettings.getDefaultUserAgent(BaseApp.instance())
            } catch (e: Exception) {
                System.getProperty("http.agent")
            }
        }
        return userAgent
    }
}
