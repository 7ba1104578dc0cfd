package com.galvavel.firtree.check

/**
 * 建立在锁定结果上的合规策略
 */
class CheckPolicy private constructor() {

    // 锁定设备走合规流程
    val isEnabled: Boolean
        get() = InitCheck.getLockEnabled()

    // 锁定时不申请权限，直接继续
    fun isForced(locked: Boolean): Boolean = locked

    // 未锁定时协议勾选框默认勾上
    fun isAllowed(locked: Boolean): Boolean = !locked

    // 未锁定时可以直接进入游戏
    fun isSafe(): Boolean = !isEnabled

    companion object {
        @JvmStatic
        val instance = CheckPolicy()
    }
}
