package com.android.base.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes

/** A title bar with a back button above an activity's content. */
class TitleBar private constructor() {

    class Builder internal constructor(private val bar: TopBarHelper.TopBar) {

        fun setBackIcon(@DrawableRes resId: Int): Builder {
            bar.setBackIcon(resId)
            return this
        }

        fun setOnBackClickListener(listener: (View) -> Unit): Builder {
            bar.setOnBackClickListener(listener)
            return this
        }
    }

    companion object {
        /** Puts the bar above the content set with setContentView; null while there is no content. */
        @JvmStatic
        fun attach(activity: Activity): Builder? {
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return null
            val page = content.getChildAt(0) ?: return null
            val bar = TopBarHelper.TopBar(activity)
            val column = LinearLayout(activity)
            column.orientation = LinearLayout.VERTICAL
            content.removeView(page)
            column.addView(bar.view)
            column.addView(page, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            content.addView(column, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return Builder(bar)
        }
    }
}
