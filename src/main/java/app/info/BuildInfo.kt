/*
 * Values are read on each access; versionCode narrows the long version code to Int, so its upper
 * 32 bits are lost.
 */
package app.info

import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.android.base.application.BaseApp

/**
 * 构建与系统版本信息
 */
object BuildInfo {

    /** 安装包的版本号 */
    val versionCode: Int
        get() {
            val app = BaseApp.instance()
            return PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0)).toInt()
        }

    /** Android 8.0 及以上 */
    val isOreoOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
