/*
 * Lazily created singleton that turns a URL and name into a DownloadTask. The task targets
 * <name>.apk under the storage root, or the current time in milliseconds when name is null, and is
 * queued on FileDownloader.
 */
package download

import downloader.FileDownloader
import storage.StorageUtil
import java.io.File

/**
 * 升级安装包的下载：以版本号为文件名，下载完成后打开安装
 */
class DownloadManager private constructor() {

    fun download(url: String?, name: String?, callback: DownloadTask.Callback) {
        if (url.isNullOrEmpty()) {
            // Fails on the caller's thread, not through the main-thread post that FileDownloader
            // uses.
            callback.onFailure("url is empty")
            return
        }
        val file = File(StorageUtil.getRootDir(), "${name ?: System.currentTimeMillis()}.apk")
        FileDownloader.getInstance().download(DownloadTask(url, file, callback))
    }

    companion object {
        private val manager by lazy { DownloadManager() }

        @JvmStatic
        fun getInstance(): DownloadManager = manager
    }
}
