/*
 * Forces the font scale of a Resources object to 1, so text sizes do not follow the system font
 * setting.
 */
package adaptation

import android.content.res.Configuration
import android.content.res.Resources

/**
 * 字体大小不跟随系统设置：fontScale 固定为 1
 */
object ResourcesAdapter {

    @JvmStatic
    fun adapt(resources: Resources): Resources {
        val configuration = resources.configuration
        // A scale of 1.3 becomes 1, while a scale already at 1 skips the update.
        if (needsUpdate(configuration)) {
            configuration.fontScale = 1f
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    @JvmStatic
    fun needsUpdate(configuration: Configuration): Boolean = configuration.fontScale != 1f
}
