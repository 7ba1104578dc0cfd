/*
 * Both helpers go through the same dpToPxInt conversion; intDpToPx widens the Int first.
 */
package com.android.base.helper

object DensityUtil {

    @JvmStatic
    fun dpToPx(dp: Float): Int = dpToPxInt(dp)

    @JvmStatic
    fun intDpToPx(dp: Int): Int = dpToPxInt(dp.toFloat())
}
