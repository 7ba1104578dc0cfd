/*
 * Builds the outermost popup layer: a pop_overlay view whose content child is kept and given a
 * background. A tap on the whole view dismisses dismissible content. Showing fades the child in
 * with a fixed alpha animation; hiding fades it out, sets it GONE, then calls callback.onHidden().
 * The animationId and usePop arguments are not read, and both animation calls depend on createView
 * having set container first.
 */
package app.popup.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.android.base.helper.ViewHelper
import com.galvavel.firtree.R
import app.popup.HideCallback
import app.popup.PopContent
import app.popup.PopTransition

class OverlayPopupView : PopTransition {
    private var container: ViewGroup? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, content: PopContent?): View {
        val view = inflater.inflate(R.layout.pop_overlay, container, false)
        this.container = ViewHelper.findView(view, R.id.content)
        // backgroundColor is used as a resource id; a null value leaves the layout's own
        // background.
        content?.backgroundColor?.let { this.container?.setBackgroundResource(it) }
        view.setOnClickListener { closeOnClick(content, it) }
        return view
    }

    override fun setupAnimation(context: Context?, animationId: Int, usePop: Boolean) {
        with(container) {
            if (this == null) return
            // This brings it back from GONE, which is the state a previous hide leaves it in.
            if (visibility == View.GONE) visibility = View.VISIBLE
            AnimationUtils.loadAnimation(context, R.anim.alpha_in).apply {
                container!!.startAnimation(this)
            }
        }
    }

    override fun startAnimation(context: Context?, animationId: Int, usePop: Boolean, callback: HideCallback) {
        with(container) {
            // When there is no container, this returns before any animation or callback.onHidden()
            // call.
            if (this == null) return
            AnimationUtils.loadAnimation(context, R.anim.alpha_out).apply {
                container!!.startAnimation(this)
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        container!!.visibility = View.GONE
                        callback.onHidden()
                    }

                    override fun onAnimationStart(animation: Animation) {}
                })
            }
        }
    }

    companion object {
        private fun closeOnClick(content: PopContent?, view: View) {
            if (content != null && content.isDismissible()) content.dismiss()
        }
    }
}
