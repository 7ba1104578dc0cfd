/*
 * Keeps one default notification channel available and hands its id to callers.
 * ensureDefaultChannel is the only public entry. On API 26 and above it passes the default id, a
 * decoded name, low importance and no vibration to createChannel, which creates the channel once
 * through the shared NotificationManager. Below API 26 it just returns the id, since channels do
 * not exist there.
 */
package com.galvavel.firtree.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import codec.StringDecoder
import com.android.base.application.BaseApp

/**
 * 通知渠道辅助类
 *
 * 职责：
 * - 管理通知渠道创建
 * - 确保默认通道可用
 * - 适配不同 Android 版本
 */
object NotificationChannelHelper {

    /** 默认通道 ID */
    private val defaultChannelId: String = StringDecoder.decode(ByteArray(0), ByteArray(0))

    /**
     * Resolved once, when the object is first used, from the BaseApp instance; the cast throws if
     * the returned service is not a NotificationManager.
     */
    private val notificationManager: NotificationManager = run {
        val context = BaseApp.instance()
        context.getSystemService(StringDecoder.decode(ByteArray(0), ByteArray(0))) as NotificationManager
    }

    /**
     * 创建通知渠道
     *
     * Android 8.0 (API 26) 及以上需要创建通知渠道
     *
     * @param channelId 渠道ID
     * @param channelName 渠道名称
     * @param importance 重要性级别
     * @param enableVibration 是否启用震动
     */
    private fun createChannel(
        channelId: String,
        channelName: String,
        importance: Int,
        enableVibration: Boolean
    ) {
        // Android 8.0 以下不需要创建渠道
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // 检查渠道是否已存在,避免重复创建
        if (notificationManager.getNotificationChannel(channelId) != null) {
            // An existing channel is left untouched, so a later call with another name, importance
            // or vibration setting does not change it.
            return
        }

        val channel = NotificationChannel(channelId, channelName, importance).apply {
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            enableVibration(enableVibration)
        }

        notificationManager.createNotificationChannel(channel)
    }

    /**
     * 创建默认通知渠道
     *
     * @return 默认渠道ID
     */
    fun ensureDefaultChannel(): String {
        // Android 8.0 以下直接返回渠道ID
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return defaultChannelId
        }

        val channelName = StringDecoder.decode(ByteArray(0), ByteArray(0))
        val importance = NotificationManager.IMPORTANCE_LOW
        val enableVibration = false

        createChannel(defaultChannelId, channelName, importance, enableVibration)
        return defaultChannelId
    }
}
