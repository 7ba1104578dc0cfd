/*
 * Six getters, three per group. Each builds its string with StringDecoder.decode from two byte
 * arrays on every call, and nothing is cached between calls.
 */
package mime

import codec.StringDecoder

/**
 * 文件选择器可选的两组 MIME 类型
 */
object MimeTypes {
    @JvmStatic
    fun firstGroupPrimary(): String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    @JvmStatic
    fun firstGroupSecondary(): String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    @JvmStatic
    fun firstGroupTertiary(): String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    @JvmStatic
    fun secondGroupPrimary(): String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    @JvmStatic
    fun secondGroupSecondary(): String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    @JvmStatic
    fun secondGroupTertiary(): String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
}
