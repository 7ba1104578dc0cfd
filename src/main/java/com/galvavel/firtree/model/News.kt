/*
 * Contract that each feed item implements: display data, counters, click and exposure hooks,
 * comment time, plus shared code constants.
 */
package com.galvavel.firtree.model

import java.io.Serializable

interface News : Serializable {
    fun id(): String?
    fun title(): String?
    fun desc(): String?
    fun imgUrls(): List<String?>
    fun pubTime(): String?
    fun source(): Int
    fun typeName(): String?
    fun viewTimes(): Int
    fun showType(): Int
    fun contentType(): Int
    fun duration(): Int
    fun author(): String?
    fun url(): String?
    fun exposure(dataFrom: String?)
    fun click(from: String?, dataFrom: String?)
    fun isTopicPk(): Boolean
    fun isPureNews(): Boolean
    fun networkShowType(): Int
    fun getCommentNum(): Int
    fun hasClick(): Boolean
    fun setLastCommentTime(time: Long)
    fun lastCommentTime(): Long
    fun playMode(): Int

    /**
     * NewsKH maps its raw fields onto these codes: source() to SRC codes, or a third-party
     * priority passed through unchanged; showType() to IMG codes; contentType() to CONTENT codes.
     * The values are not contiguous, so compare against the names.
     */
    companion object {
        const val SRC_KB = 1 // 0x1
        const val SRC_UC = 2 // 0x2
        const val SRC_TT = 3 // 0x3
        const val SRC_KH = 4 // 0x4
        const val SRC_DF = 5 // 0x5
        const val SRC_HT = 6 // 0x6

        const val SRC_GMW = 7 // 0x7

        const val SRC_BQ = 15
        const val SRC_ZQ = 14
        const val SRC_BD = 50 // 0x32
        const val SRC_HTT = 51 // 0x33

        const val NEWS_TOPIC = 4 // 0x4

        /**
         * Returned by NewsKH.showType for thumbMode 0; it is the only negative layout code.
         */
        const val IMG_NO = -1 // 0xFFFFFFFF
        const val IMG = 0 // 0x0
        const val IMG_MUL = 1 // 0x1
        const val IMG_LAR = 2 // 0x2
        const val IMG_GALLERY = 3 // 0x3


        const val CONTENT_DEFAULT = 0
        const val CONTENT_IMG = 1
        const val CONTENT_VIDEO = 2
    }
}
