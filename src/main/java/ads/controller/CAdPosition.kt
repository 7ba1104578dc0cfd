package ads.controller

/**
 * 标记广告位置（int）
 */
@Retention(AnnotationRetention.SOURCE)
annotation class CAdPosition
