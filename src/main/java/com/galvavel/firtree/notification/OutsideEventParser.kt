package com.galvavel.firtree.notification

import android.content.Intent
import codec.StringDecoder

/**
 * 外部事件解析器
 *
 * 职责:
 * - 从 Intent 中提取外部事件
 */
object OutsideEventParser {

    /**
     * Intent Extra 中外部事件的 Key
     */
    private val EXTRA_EVENT_KEY: String = StringDecoder.decode(ByteArray(0), ByteArray(0))

    /**
     * 解析 Intent 中的外部事件
     * 从Intent中提取序列化的外部事件数据
     *
     * @param intent 来自外部的 Intent
     * @return 外部事件实体,解析失败返回 null
     */
    @JvmStatic
    fun parseEvent(intent: Intent?): OutsideEvent? {
        return extractEvent(intent)
    }

    /**
     * 从 Intent 中提取事件
     * 提取Intent中序列化的外部事件数据
     *
     * @param intent 需要提取事件的Intent
     * @return 提取的外部事件实体,提取失败返回 null
     */
    private fun extractEvent(intent: Intent?): OutsideEvent? {
        val eventData = intent?.getSerializableExtra(EXTRA_EVENT_KEY)
        return eventData as? OutsideEvent
    }
}
