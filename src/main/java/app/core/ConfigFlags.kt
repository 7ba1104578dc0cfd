/*
 * Channel and mode flags read from App.configRemb and ToggleStore. Each matchesPrefix check tests
 * whether the channel name starts with a decoded prefix, and isFirstLaunchCheck reports the state
 * captured by setup. setup must run before isFirstLaunchCheck is read, otherwise that flag stays
 * false.
 */
package app.core

import app.capture.ToggleStore
import codec.StringDecoder
import com.galvavel.firtree.application.App

/**
 * 渠道与运行模式开关
 */
object ConfigFlags {

    // 本进程启动时首次打开的隐私同意还未完成（见 setup）
    private var firstLaunch = false

    /**
     * The channel is read again on every call, so nothing here is cached.
     */
    private fun channelStartsWith(prefix: String): Boolean = App.configRemb().getChannel().startsWith(prefix)

    // 渠道族：渠道名以各自的前缀开头（C 为 OPPO）
    @JvmStatic
    fun matchesPrefixA(): Boolean = channelStartsWith(StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    @JvmStatic
    fun matchesPrefixB(): Boolean = channelStartsWith(StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    @JvmStatic
    fun matchesPrefixC(): Boolean = channelStartsWith(StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    @JvmStatic
    fun matchesPrefixD(): Boolean = channelStartsWith(StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    @JvmStatic
    fun matchesPrefixE(): Boolean = channelStartsWith(StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    // 审核（纯净）模式：远程配置下发的开关，打开时不出广告、不启常驻服务、不出热启开屏
    @JvmStatic
    fun isReviewMode(): Boolean = App.configRemb().isSplashDisabled()

    // 首次打开的隐私同意还未完成
    @JvmStatic
    fun isFirstLaunchPending(): Boolean = ToggleStore.isEnabled()

    // 本进程是在首次打开、尚未同意隐私时启动的
    @JvmStatic
    fun isFirstLaunchCheck(): Boolean = firstLaunch

    @JvmStatic
    fun setup() {
        // Takes a snapshot of the pending flag, so later changes in ToggleStore do not change
        // firstLaunch.
        firstLaunch = isFirstLaunchPending()
    }
}
