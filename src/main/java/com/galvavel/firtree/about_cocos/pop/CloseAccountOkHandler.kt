/*
 * Wires the close-account popup's views. Cancel and close only dismiss the popup, while confirm
 * dismisses it and then runs the optional action callback.
 */
package com.galvavel.firtree.about_cocos.pop

import android.view.View
import com.galvavel.firtree.R
import com.galvavel.firtree.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable
import callback.ActionCallback

class CloseAccountOkHandler(private val call: ActionCallback?) : (Popup, View, CompositeDisposable?) -> Unit {

    override fun invoke(dialog: Popup, contentView: View, disposable: CompositeDisposable?) {
        // The cancel and confirm views are looked up as non-null, so the layout must contain both.
        // The close icon is optional and is skipped when it is absent.
        contentView.findViewById<View>(R.id.tvCloseAccountCancel).setOnClickListener {
            dialog.dismiss()
        }
        contentView.findViewById<View>(R.id.clConfirm).setOnClickListener {
            dialog.dismiss()
            // The popup is dismissed before onAction runs. When call is null, tapping confirm only
            // closes the popup.
            call?.onAction()
        }
        contentView.findViewById<View?>(R.id.ivClose)?.setOnClickListener {
            dialog.dismiss()
        }
        contentView.findViewById<View?>(R.id.tvCloseAccountCancel)?.setOnClickListener {
            dialog.dismiss()
        }
    }
}
