package com.android.base.helper

import android.util.DisplayMetrics
import android.view.View
import com.android.base.application.BaseApp

/** Adds the status-bar height on top of the view (padding, and height when it is fixed). */
fun View?.adjustStatusBar() {
    val view = this ?: return
    val res = view.resources
    val id = res.getIdentifier("status_bar_height", "dimen", "android")
    val statusBarHeight = if (id > 0) res.getDimensionPixelSize(id) else 0
    view.layoutParams?.let { if (it.height > 0) it.height += statusBarHeight }
    view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
}

/** Makes the view visible and returns it. */
fun <T : View> T?.visible(): T? {
    this?.visibility = View.VISIBLE
    return this
}

internal fun displayMetrics(): DisplayMetrics = BaseApp.instance().resources.displayMetrics

internal fun dpToPxInt(dp: Float): Int = Math.round(dp * displayMetrics().density)

internal fun pxToDpInt(px: Int): Int = Math.round(px / displayMetrics().density)
