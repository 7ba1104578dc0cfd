/*
 * Lazily created singleton. download queues tasks on one background thread, which fetches the URL
 * with OkHttp, streams the body into a .part file while reporting progress and renames it to the
 * target. On the main thread it then calls onSuccess and opens the file with ACTION_VIEW. Any
 * exception during fetch, write or rename ends in onFailure on the main thread.
 */
package downloader

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.core.content.FileProvider
import com.android.base.application.BaseApp
import download.DownloadTask
import okhttp3.OkHttpClient
import okhttp3.Request
import storage.StorageUtil
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * HTTP 文件下载（OkHttp），带进度；下载完成后用系统应用打开文件（安装包即进入安装）
 */
class FileDownloader private constructor() {

    private val client = OkHttpClient()
    /**
     * One thread, so tasks run one after another in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 下载网页中的文件到存储目录 */
    fun download(url: String) {
        download(DownloadTask(url, File(StorageUtil.getRootDir(), URLUtil.guessFileName(url, null, null)), null))
    }

    fun download(task: DownloadTask) {
        executor.execute { run(task) }
    }

    private fun run(task: DownloadTask) {
        val callback = task.callback
        try {
            val request = Request.Builder().url(task.url).build()
            client.newCall(request).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    throw IllegalStateException("HTTP " + response.code)
                }
                val total = body.contentLength()
                // OkHttp reports -1 when the length is unknown, and onStart receives that value
                // unchanged.
                mainHandler.post { callback?.onStart(total) }
                task.file.parentFile?.mkdirs()
                val partFile = File(task.file.path + ".part")
                body.byteStream().use { input ->
                    FileOutputStream(partFile).use { output ->
                        val buffer = ByteArray(8192)
                        var current = 0L
                        var lastPercent = -1L
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read)
                            current += read
                            // Example: total 200000 with 8192 bytes read gives 4, so onProgress
                            // fires once per whole-percent change; with an unknown length the byte
                            // count is used and every read reports.
                            val percent = if (total > 0) current * 100 / total else current
                            if (percent != lastPercent) {
                                lastPercent = percent
                                callback?.onProgress(current, total)
                            }
                        }
                    }
                }
                // The old file is removed first because File.renameTo may fail when the target
                // exists.
                task.file.delete()
                if (!partFile.renameTo(task.file)) {
                    throw IllegalStateException("rename failed: " + task.file)
                }
            }
            // Runs after use has closed the response; onSuccess is called before the viewer is
            // launched.
            mainHandler.post {
                callback?.onSuccess(task.file)
                open(task.file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mainHandler.post { callback?.onFailure(e.message ?: e.toString()) }
        }
    }

    private fun open(file: File) {
        val context = BaseApp.instance()
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, context.packageName, file)
        } else {
            Uri.fromFile(file)
        }
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
            ?: if (file.extension.equals("apk", true)) APK_MIME_TYPE else "*/*"
        // NEW_TASK is needed when starting from the application context; the grant flag lets the
        // viewer read the content URI.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, type)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val APK_MIME_TYPE = "application/vnd.android.package-archive"

        private val downloader by lazy { FileDownloader() }

        @JvmStatic
        fun getInstance(): FileDownloader = downloader
    }
}
