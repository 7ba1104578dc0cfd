/*
 * Shows a full-screen dialog that touching outside cannot cancel, colours part of its content text
 * and reports the close button to an optional ActionCallback. Callers create it with newInstance
 * and may call setListener before showing it. The base class takes the layout from getLayoutId and
 * lets onActivityReady bind the views.
 */
package com.galvavel.firtree.about_cocos.pop

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.dialog.BaseDialogFragment
import com.android.base.helper.SpannableBuilder
import com.galvavel.firtree.R
import codec.StringDecoder
import callback.ActionCallback

class SpannableDialog : BaseDialogFragment() {

    companion object {
        /**
         * The arguments Bundle stays empty, so arguments is non-null but holds nothing.
         */
        fun newInstance(): SpannableDialog {
            val args = Bundle()
            val fragment = SpannableDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The listener is kept only in this field, not in arguments or saved state, so a dialog
     * rebuilt by the system has none.
     */
    private var listener:ActionCallback? = null

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_spannable;
    }

    override fun onActivityReady(savedInstanceState: Bundle?) {
        super.onActivityReady(savedInstanceState)
        // A non-null state means the fragment is being restored without its listener, so it
        // dismisses itself at once.
        if (savedInstanceState != null){
            this.dismiss();
        }
        findView<TextView>(R.id.iKonw).setOnClickListener {
            this.onCloseClicked(this, it)
        }

        val textview = findView<TextView>(R.id.content)
        // colours characters 21 to 33 of the content text
        textview.text = SpannableBuilder.of(textview.text.toString())
            .color(Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf())), 21, 33)
            .build()
    }

    fun setListener(listener: ActionCallback){
        this.listener = listener
    }

    override fun isFullScreenDialog(): Boolean {
        return true
    }

    override fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    /**
     * The dialog is dismissed before the listener is called, and a null listener is skipped.
     */
    private fun onCloseClicked(context:SpannableDialog, view: View) {
        context.dismiss();
        listener?.onAction();
    }
}
