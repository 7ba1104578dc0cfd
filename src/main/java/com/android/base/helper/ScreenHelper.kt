package com.android.base.helper

object ScreenHelper {

    /** px to dp. */
    @JvmStatic
    fun toDp(px: Int): Int = pxToDpInt(px)

    /** Screen width in px. */
    @JvmStatic
    fun screenWidth(): Int = displayMetrics().widthPixels
}
