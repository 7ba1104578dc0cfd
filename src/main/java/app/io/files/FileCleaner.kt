/*
 * Deletes the file at a given path if it exists and logs the path through a_2.a.b; any exception
 * is printed instead of rethrown.
 */
package app.io.files

import com.yl.lib.sentry.hook.util.a_2
import java.io.File

/**
 * @Desc：主要功能---清除文件
 */
object FileCleaner {
    fun deleteFile(filePath: String) {
        try {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
                a_2.a.b("del old file  name is $filePath")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
