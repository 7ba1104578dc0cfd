/*
 * Forwards a caught Throwable to Bugly's postCatchedException without rethrowing it.
 */
package app.capture

import com.tencent.bugly.crashreport.CrashReport

/**
 * 把捕获的异常上报到 Bugly
 */
object CrashReporter {

    @JvmStatic
    fun reportException(e: Throwable) {
        CrashReport.postCatchedException(e)
    }
}
