/*
 * Decorates a delegate with the plain container layout and no title. The delegate's view is
 * created first, and pop_container is inflated into its stub as the clickable panel. bindViews
 * then wires content, close button, padding and ratio.
 */
package app.popup.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.android.base.helper.ViewHelper
import com.galvavel.firtree.R
import app.popup.PopContent
import app.popup.PopTransition

class StubPopupView(delegate: PopTransition) : BasePopupView(delegate) {
    override var inflatedView: View? = null
        private set

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, content: PopContent?): View {
        val view = super.createView(inflater, container, content)
        val vs = ViewHelper.findView<ViewStub>(view, R.id.stub)
        vs.layoutResource = R.layout.pop_container
        inflatedView = vs.inflate()?.apply {
            isClickable = true
        }
        bindViews(content, inflatedView)
        return view
    }
}
