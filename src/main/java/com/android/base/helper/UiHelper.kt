package com.android.base.helper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

object UiHelper {

    @JvmStatic
    fun toPx(dp: Int): Float = dp * displayMetrics().density

    @JvmStatic
    fun toPxInt(dp: Int): Int = dpToPxInt(dp.toFloat())

    /** Inflates the layout into the parent (attached) and returns the layout's root. */
    @JvmStatic
    fun inflate(@LayoutRes layoutId: Int, parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        parent.addView(view)
        return view
    }

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }
}
