/*
 * Inflates a chosen layout into a popup's view stub and pushes it down to sit just below a
 * reference point, then passes the inflated view to an optional follow-up callback. Being itself a
 * function of popup, view and disposable bag, it can be passed wherever such a setup lambda is
 * taken.
 */
package com.galvavel.firtree.about_cocos.pop

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.annotation.LayoutRes
import com.android.base.helper.ScreenUtil
import com.galvavel.firtree.R
import com.galvavel.firtree.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

class BelowOfViewInvoker(
    @LayoutRes private val res: Int,
    private val location: IntArray,
    private val height: Int,
    private val call: ((Popup, View, CompositeDisposable) -> Unit)?
) : (Popup, View, CompositeDisposable) -> Unit {
    override fun invoke(popup: Popup, view: View, disposable: CompositeDisposable) {
        val viewStub = ScreenUtil.findView(view, R.id.viewStub) as ViewStub
        viewStub.layoutResource = res
        // 视图膨胀
        val inflate = viewStub.inflate()
        val layoutParams = inflate.layoutParams as ViewGroup.MarginLayoutParams
        // location[1] is read as the y coordinate, so the top margin is that y plus height; for
        // example, y 300 and height 120 give a 420 px margin.
        layoutParams.setMargins(0, location[1] + height, 0, 0)
        inflate.requestLayout()
        call?.invoke(popup, inflate, disposable)
    }
}
