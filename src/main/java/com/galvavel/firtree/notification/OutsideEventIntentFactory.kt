/*
 * Builds the Intent that opens OutsideDispatcherActivity, carrying an OutsideEvent as an extra
 * under a decoded key.
 */
package com.galvavel.firtree.notification

import android.content.Context
import android.content.Intent
import codec.StringDecoder

/**
 * 外部事件意图工厂
 *
 * 职责:
 * - 构建包含外部事件的启动意图
 * - 管理意图标志位设置
 */
object OutsideEventIntentFactory {

    fun createIntent(context: Context, event: OutsideEvent): Intent {
        val intent = Intent(context, OutsideDispatcherActivity::class.java)
        // NEW_TASK lets the intent start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(StringDecoder.decode(ByteArray(0), ByteArray(0)), event)
        return intent
    }
}
