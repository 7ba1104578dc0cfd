/*
 * Handles the reply to a bind request. On success it stores the returned amount in preferences,
 * dismisses both popups, shows a toast and fires the optional action; any other reply only shows a
 * toast. Request errors go to the base observer first, then show the server's display message if
 * there is one.
 */
package com.galvavel.firtree.about_cocos.pop

import com.android.base.helper.Pref
import com.android.base.helper.ToastUtil
import com.android.base.net.exception.ApiException
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.model.VmBindMaster
import com.galvavel.firtree.views.dialogfragment.Popup
import codec.StringDecoder
import io.reactivex.disposables.CompositeDisposable
import callback.ActionCallback

class BindCallback(
    disposable: CompositeDisposable,
    private val popup: Popup,
    private val otherPopup: Popup,
    private val call: ActionCallback?
) : BaseObserver<VmBindMaster?>(disposable) {

    override fun onSuccess(result: VmBindMaster?) {
        // A null result fails this check and takes the else branch.
        if (result?.success == true) {
            Pref.edit().putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), result.amount).apply()
            popup.dismiss()
            otherPopup.dismiss()
            ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            call?.onAction()
        } else {
            ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        }
    }

    override fun onFailure(e: ApiException) {
        super.onFailure(e)
        if (e.displayMessage != null) {
            ToastUtil.show(e.displayMessage)
        }
    }
}
