/*
 * The channel is read from the manifest meta-data once, on first use, and cached in value; calling
 * load again re-reads it.
 */
package channel

import android.content.Context
import android.content.pm.PackageManager
import com.android.base.application.BaseApp

/**
 * 渠道信息：渠道号取自清单 meta-data（[META_CHANNEL]），没有时为空串。
 * token / status / partyToken 由归因服务下发；本工程没有归因服务，它们保持为空串。
 */
object ChannelHelper {

    private const val META_CHANNEL = "CHANNEL"

    private var value: String? = null

    @JvmStatic
    var token: String = ""
        private set

    @JvmStatic
    var status: String = ""
        private set

    @JvmStatic
    var partyToken: String = ""
        private set

    /** 当前渠道号 */
    @JvmStatic
    val channel: String
        get() = getChannel(BaseApp.instance())

    /** 初始化归因（[apply]：用户已同意协议）；本工程没有归因服务，无事可做 */
    @JvmStatic
    fun setup(context: Context, apply: Boolean) {
    }

    /** 读取清单中的渠道号 */
    @JvmStatic
    fun load(context: Context) {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A missing bundle or key gives an empty string, so value is never null after load and the
        // manifest is not queried again.
        value = info.metaData?.get(META_CHANNEL)?.toString() ?: ""
    }

    @JvmStatic
    fun getChannel(context: Context): String {
        if (value == null) load(context)
        return value ?: ""
    }
}
