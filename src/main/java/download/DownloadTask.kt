/*
 * Holds the url, the target file and an optional callback; FileDownloader reads all three, and a
 * null callback means nothing is reported.
 */
package download

import java.io.File

/**
 * 一次文件下载
 */
class DownloadTask(val url: String, val file: File, val callback: Callback?) {

    /**
     * 下载进度回调：onStart、onSuccess、onFailure 在主线程；onProgress 在下载线程，进度百分比变化时回调
     */
    abstract class Callback {
        abstract fun onStart(total: Long)

        abstract fun onProgress(current: Long, total: Long)

        abstract fun onSuccess(file: File)

        abstract fun onFailure(msg: String)
    }
}
