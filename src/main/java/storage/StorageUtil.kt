/*
 * Root directory for app files.
 */
package storage

import com.android.base.application.BaseApp
import java.io.File

/**
 * 应用存放文件的根目录
 */
object StorageUtil {

    /** 外部存储上的应用目录，不可用时为内部 files 目录 */
    @JvmStatic
    fun getRootDir(): File {
        val app = BaseApp.instance()
        // getExternalFilesDir returns null when shared storage is unavailable.
        return app.getExternalFilesDir(null) ?: app.filesDir
    }
}
