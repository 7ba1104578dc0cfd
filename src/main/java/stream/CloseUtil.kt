/*
 * Closing helper for any Closeable.
 */
package stream

import java.io.Closeable
import java.io.IOException

object CloseUtil {

    /** 关闭流，忽略 null 和关闭时的异常 */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            // Only IOException is caught and printed, so other exceptions still propagate.
            e.printStackTrace()
        }
    }
}
