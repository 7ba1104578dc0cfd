package com.android.base.helper

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import com.android.base.application.BaseApp

object ScreenUtil {

    @JvmStatic
    fun getContext(): Context = BaseApp.instance()

    @JvmStatic
    @JvmOverloads
    fun getScreenWidth(context: Context = getContext()): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = displayMetrics().heightPixels

    @JvmStatic
    fun dp2px(dp: Int): Int = dpToPxInt(dp.toFloat())

    @JvmStatic
    fun findView(view: View, @IdRes id: Int): View = view.findViewById(id)

    @JvmStatic
    fun removeAllViews(group: ViewGroup?) {
        group?.removeAllViews()
    }
}
