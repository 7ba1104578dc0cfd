package ads

/**
 * 广告位登记
 */
object AdRegistry {
    /** 图片/Banner 广告位 id（游戏页的 Banner 与原生图片广告） */
    private const val IMAGE_SLOT_ID = 1

    /**
     * Every caller gets the image slot; nothing here picks a slot per page.
     */
    fun defaultSlotId(): Int = IMAGE_SLOT_ID
}
