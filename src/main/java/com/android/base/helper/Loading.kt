package com.android.base.helper

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A loading overlay (a spinner over the container that swallows touches). */
class Loading private constructor(private val container: ViewGroup?) {

    private var overlay: View? = null

    fun show() {
        val parent = container ?: return
        var view = overlay
        if (view == null) {
            val frame = FrameLayout(parent.context)
            frame.isClickable = true
            frame.addView(ProgressBar(parent.context), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            parent.addView(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            overlay = frame
            view = frame
        }
        view.visibility = View.VISIBLE
        view.bringToFront()
    }

    fun hide() {
        overlay?.visibility = View.GONE
    }

    fun release() {
        overlay?.let { container?.removeView(it) }
        overlay = null
    }

    companion object {
        @JvmStatic
        fun create(container: ViewGroup?): Loading = Loading(container)
    }
}
