package app.remote

/** 广告请求位 id */
object AppIds {
    /** 激励视频 */
    const val idThird = 3

    /** 插屏 */
    const val idFourth = 4

    /** 全屏视频 */
    const val idSixth = 6
}
