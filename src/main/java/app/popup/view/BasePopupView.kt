/*
 * Decorates an inner PopTransition. The delegate builds the outer view, subclasses inflate their
 * own panel into it and expose it as inflatedView, and bindViews wires the shared content, close
 * button, padding and aspect ratio. Showing runs the delegate's animation first and then the
 * panel's. Hiding animates the panel out and hands over to the delegate, with the same callback,
 * only when that ends. If inflatedView is still null when the animation calls run, only the
 * delegate animates.
 */
package app.popup.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.base.helper.ViewHelper
import com.galvavel.firtree.R
import com.galvavel.firtree.views.dialogfragment.model.PopConfig
import app.popup.HideCallback
import app.popup.PopContent
import app.popup.PopTransition
import util.StringUtils

abstract class BasePopupView(val delegate: PopTransition) : PopTransition {

    /**
     * The panel inflated into the delegate's view; it is null until a subclass's createView sets
     * it.
     */
    protected abstract val inflatedView: View?

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, content: PopContent?): View {
        return delegate.createView(inflater, container, content)
    }

    override fun setupAnimation(context: Context?, animationId: Int, usePop: Boolean) {
        delegate.setupAnimation(context, animationId, usePop)
        val view = inflatedView
        if (usePop && view != null) {
            view.visibility = View.VISIBLE
            val anim = AnimationUtils.loadAnimation(context, animationId)
            view.startAnimation(anim)
        }
    }

    override fun startAnimation(context: Context?, animationId: Int, usePop: Boolean, callback: HideCallback) {
        val view = inflatedView
        if (usePop && view != null) {
            val anim = AnimationUtils.loadAnimation(context, animationId)
            view.startAnimation(anim)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {}

                // The delegate's hide, and so the callback, starts only after the panel has
                // finished animating out.
                override fun onAnimationEnd(animation: Animation) {
                    inflatedView!!.visibility = View.GONE
                    delegate.startAnimation(context, animationId, usePop, callback)
                }

                override fun onAnimationStart(animation: Animation) {}
            })
        } else {
            delegate.startAnimation(context, animationId, usePop, callback)
        }
    }

    protected fun bindViews(content: PopContent?, view: View?) {
        val popUp: ConstraintLayout = ViewHelper.findView(view, R.id.root)
        attachContent(content, popUp)

        val close = ViewHelper.findView<ImageView>(view, R.id.close)
        close?.setOnClickListener { dismissOnClick(content, it) }

        // content must be non-null here, or the !! throws. A null config leaves the close button,
        // padding and height as they were laid out.
        content!!.getConfig()?.let { config ->
            if (StringUtils.isNotEmpty(config.tag)) {
                // Deferred with post so that the width read there comes after layout rather than
                // being the pre-layout 0.
                popUp.post { adjustHeightToRatio(popUp, config) }
            }

            config.isCancelable.let {
                close?.visibility = if (it) View.VISIBLE else View.GONE
            }

            // m[0] to m[3] are converted with ViewHelper.toPx and applied as left, top, right and
            // bottom padding.
            config.margins?.let { m ->
                popUp.setPadding(
                        ViewHelper.toPx(m[0]),
                        ViewHelper.toPx(m[1]),
                        ViewHelper.toPx(m[2]),
                        ViewHelper.toPx(m[3]))
            }
        }
    }

    protected fun attachContent(content: PopContent?, parent: ViewGroup) {
        content!!.bindView(ViewHelper.inflate(content.layoutId, parent))
    }

    companion object {
        // Sets the height from the current width and the two-part ratio held in the config's tag.
        private fun adjustHeightToRatio(popUp: ConstraintLayout, config: PopConfig) {
            try {
                val lp = popUp.layoutParams ?: throw NullPointerException()
                val ratio = config.tag?.split(*arrayOf<String>())?.toTypedArray()

                // This is integer math, multiplying before dividing. A width of 600 with parts 2
                // and 1 gives 600 * 1 / 2 = 300. Only NumberFormatException is caught; other
                // failures propagate from the posted call.
                lp.height = popUp.width * ratio?.get(1)?.toInt()!! / ratio[0].toInt()
                popUp.requestLayout()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }

        private fun dismissOnClick(content: PopContent?, view: View?) {
            content!!.dismiss()
        }
    }
}
