package com.galvavel.firtree.notification

/**
 * 由外部（通知栏）进入应用的事件
 */
enum class OutsideEvent {
    /** 点击常驻通知 */
    PermanentNotificationDefault
}
