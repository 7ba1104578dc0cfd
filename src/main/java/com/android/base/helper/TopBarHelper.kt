package com.android.base.helper

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.galvavel.firtree.R

/** The top bar of a page: back, title, close (id menuClose, hidden until shown) and an action. */
object TopBarHelper {

    /** Puts a top bar at the top of the fragment's view. */
    @JvmStatic
    fun from(fragment: Fragment): TopBar {
        val bar = TopBar(fragment.requireContext())
        (fragment.view as? ViewGroup)?.addView(bar.view, 0)
        return bar
    }

    class TopBar(context: Context) {

        val view = LinearLayout(context)
        private val back = TextView(context)
        private val close = TextView(context)
        private val title = TextView(context)
        private val action = TextView(context)

        init {
            val size = dpToPxInt(48f)
            view.orientation = LinearLayout.HORIZONTAL
            view.gravity = Gravity.CENTER_VERTICAL
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)

            back.text = "\u2190"
            close.id = R.id.menuClose
            close.text = "\u2715"
            close.visibility = View.GONE
            action.text = "\u22EF"
            title.maxLines = 1

            for (button in arrayOf(back, close)) {
                button.gravity = Gravity.CENTER
                view.addView(button, LinearLayout.LayoutParams(size, size))
            }
            title.gravity = Gravity.CENTER
            view.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            action.gravity = Gravity.CENTER
            view.addView(action, LinearLayout.LayoutParams(size, size))
        }

        fun setTitle(text: String?) {
            title.text = text
        }

        fun setBackIcon(@DrawableRes resId: Int) {
            back.text = null
            back.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
        }

        fun setOnBackClickListener(listener: (View) -> Unit) {
            back.setOnClickListener { listener(it) }
        }

        fun setOnActionClickListener(listener: (View) -> Unit) {
            action.visibility = View.VISIBLE
            action.setOnClickListener { listener(it) }
        }

        fun hideAction() {
            action.visibility = View.GONE
        }

        fun <V : View> findView(@IdRes id: Int): V? = view.findViewById(id)
    }
}
