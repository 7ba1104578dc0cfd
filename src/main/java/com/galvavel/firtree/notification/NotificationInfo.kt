/*
 * Holds one shared, mutable title and content pair, reached through the companion's eagerly
 * created instance; toString joins decoded labels with both fields.
 */
package com.galvavel.firtree.notification

import codec.StringDecoder

/**
 * 通知信息实体
 *
 * 职责：
 * - 管理单例通知信息
 * - 存储当前通知的标题和内容
 * - 提供统一的访问接口
 */
class NotificationInfo private constructor() {

    /**
     * 通知标题
     */
    var title: String = ""

    /**
     * 通知内容
     */
    var content: String = ""

    /**
     * The raw string keeps a trailing newline and indentation after the content.
     */
    override fun toString(): String {
        return """${StringDecoder.decode(ByteArray(0), ByteArray(0))}$title${StringDecoder.decode(ByteArray(0), ByteArray(0))}$content
        """
    }

    companion object {
        /**
         * 获取单例实例
         */
        @JvmStatic
        val instance: NotificationInfo = NotificationInfo()
    }
}
