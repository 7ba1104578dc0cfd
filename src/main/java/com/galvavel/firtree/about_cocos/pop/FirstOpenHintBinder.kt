/*
 * Fills the first-launch hint popup. It sets the body text, turns content3 into tappable links
 * that report to the NDialog callback, and wires two buttons. The positive button dismisses the
 * popup and runs onClickCall, and the negative button finishes the given activity.
 */
package com.galvavel.firtree.about_cocos.pop

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.android.base.application.BaseApp
import com.android.base.helper.SpannableBuilder
import com.galvavel.firtree.R
import com.galvavel.firtree.databinding.PopFirstBinding
import com.galvavel.firtree.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable
import callback.ActionCallback

class FirstOpenHintBinder(
    private val content1: String,
    private val content3: String,
    private val listener: NDialog.Callback,
    private val onClickCall: ActionCallback,
    private val activity: Activity
) : (Popup, View, CompositeDisposable?) -> Unit {
    override fun invoke(dialog: Popup, contentView: View, disposable: CompositeDisposable?) {
        val viewBinding = PopFirstBinding.bind(contentView)
        // The title's paint is changed directly, so the underline applies to the whole title text.
        viewBinding.titleView.paint.isUnderlineText = true
        val contentView2 = contentView.findViewById<TextView>(R.id.tvContent2)
        val btnPositive = contentView.findViewById<View>(R.id.btnPositive)
        val btnNegative = contentView.findViewById<TextView>(R.id.btnNegative)
        val contentView1 = contentView.findViewById<TextView>(R.id.tvContent1)

        val str1 = BaseApp.instance().getString(R.string.first_hint5)

        btnNegative.text = SpannableBuilder.of(str1).range(0, str1.length).build()
        contentView1.text = content1

        btnPositive.visibility = View.VISIBLE
        btnNegative.visibility = View.VISIBLE
        contentView2.isClickable = true
        // LinkMovementMethod routes taps to the ClickableSpans in the link text. Without it, the
        // links would display but not respond.
        contentView2.movementMethod = LinkMovementMethod.getInstance()
        val link = NDialog.buildSpannableLinks(content3, listener)
        contentView2.text = link
        btnPositive.setOnClickListener {
            // Dismissing comes first, so the callback runs after the popup has been asked to
            // close.
            dialog.dismiss()
            onClickCall.onAction()
        }

        btnNegative.setOnClickListener {
            // Declining neither dismisses the popup nor calls onClickCall. It only finishes the
            // activity.
            activity.finish()
        }
    }
}
