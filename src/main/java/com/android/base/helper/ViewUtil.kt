package com.android.base.helper

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

object ViewUtil {

    private const val DISABLED_ALPHA = 0.5f

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)

    /** A list whose size does not depend on its items. */
    @JvmStatic
    fun bind(recyclerView: RecyclerView?) {
        recyclerView?.setHasFixedSize(true)
    }

    /** Gives the button the look of its current enabled state. */
    @JvmStatic
    fun setup(view: TextView?) {
        if (view == null) return
        if (view.isEnabled) enable(view) else disable(view)
    }

    @JvmStatic
    fun enable(view: View?) {
        view ?: return
        view.isEnabled = true
        view.alpha = 1f
    }

    @JvmStatic
    fun disable(view: View?) {
        view ?: return
        view.isEnabled = false
        view.alpha = DISABLED_ALPHA
    }

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }
}
