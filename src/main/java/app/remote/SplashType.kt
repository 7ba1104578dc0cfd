package app.remote

/** 开屏类型 */
object SplashType {
    /** 冷启动 */
    const val COLD = 1

    /** 热启动 */
    const val HOT = 2
}
