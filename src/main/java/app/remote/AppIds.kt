package app.remote

/** 广告请求位 id */
object AppIds {
    /** 激励视频 */
    const val REWARD_VIDEO_POS_ID = 3

    /** 插屏 */
    const val INSERT_POS_ID = 4

    /** 全屏视频 */
    const val FULL_SCREEN_VIDEO_POS_ID = 6
}
