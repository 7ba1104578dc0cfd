package com.galvavel.firtree.notification

/**
 * 常驻通知刷新的时机
 */
enum class RefreshOpportunity {
    /** 服务启动 */
    Init
}
