/*
 * Describes one ad placement by type, channel number, position name and position id. The companion
 * object holds the channel codes and named position constants.
 */
package com.galvavel.firtree.remote.model

import com.galvavel.firtree.model.BaseVm
import codec.StringDecoder

class VmAdInfo : BaseVm() {
    companion object {
        // 广告配置描述
        const val CHANNEL_TT = 1
        /**
         * The channel codes run from 1 to 4, so the field default of 0 matches none of them.
         */
        const val CHANNEL_GDT = 2
        const val CHANNEL_BAIDU = 3
        const val CHANNEL_API = 4

        /**
         * Each position name is decoded once, when the companion object is initialized. JvmField
         * exposes it to Java callers as a plain static field rather than through a getter.
         */
        @JvmField
        val PN_SPLASH = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val PN_FIXED = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val PN_POPUP = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val PN_DOUBLE = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val PN_EXCHANGE = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val PN_VIDEO_TASK = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val PN_VIDEO_LUCKY = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val PN_VIDEO_LUCKY2 = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val PN_DEFAULT_VIDEO = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val PN_DEFAULT_SPLASH = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val PN_DEFAULT_IMAGE = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val PN_DEFAULT_SPLASH2 = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }

    private var type = 0
    private var channel = 0
    private var posName: String? = null
    private var posId: String? = null

}
