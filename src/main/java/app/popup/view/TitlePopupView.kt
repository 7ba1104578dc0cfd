/*
 * Decorates a delegate with the titled container layout. The delegate builds the outer view, and
 * the stub is inflated into the clickable panel. bindViews wires the shared parts, and bindTitle
 * then applies the config title. Unlike HideableTitlePopupView, an empty title leaves the title
 * view as it was inflated.
 */
package app.popup.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.android.base.helper.ViewHelper
import com.galvavel.firtree.R
import app.popup.PopContent
import app.popup.PopTransition
import util.StringUtils

class TitlePopupView(delegate: PopTransition) : BasePopupView(delegate) {
    override var inflatedView: View? = null
        private set

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, content: PopContent?): View {
        val view = super.createView(inflater, container, content)
        val vs = ViewHelper.findView<ViewStub>(view, R.id.stub)
        vs.layoutResource = R.layout.pop_container_title
        inflatedView = vs.inflate()?.apply {
            isClickable = true
        }

        bindViews(content, inflatedView)
        bindTitle(content)
        return view
    }

    private fun bindTitle(content: PopContent?) {
        val title = ViewHelper.findView<TextView>(inflatedView, R.id.title)
        val icon = ViewHelper.findView<ImageView>(inflatedView, R.id.icon)
        // Without a title view nothing changes; with one, content must be non-null.
        if (title != null) {
            val config = content!!.getConfig()
            if (config != null && StringUtils.isNotEmpty(config.title)) {
                title.text = config.title
                if (icon != null) icon.visibility = View.VISIBLE
            } else {
                // Only the icon is removed; the title keeps its inflated text and visibility.
                if (icon != null) icon.visibility = View.GONE
            }
        }
    }
}
