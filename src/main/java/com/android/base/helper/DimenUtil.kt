/*
 * Same conversion as DensityUtil.intDpToPx, through dpToPxInt.
 */
package com.android.base.helper

object DimenUtil {

    @JvmStatic
    fun dp2px(dp: Int): Int = dpToPxInt(dp.toFloat())
}
