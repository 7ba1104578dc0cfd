/*
 * Opens a link with ACTION_VIEW; a null context does nothing, and launch failures are only
 * printed.
 */
package app.capture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 用系统 ACTION_VIEW 打开链接
 */
object IntentHelper {

    @JvmStatic
    fun openUri(context: Context?, uri: String) {
        if (context == null) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
