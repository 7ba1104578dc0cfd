/*
 * Handles the master-info lookup for an invite code. A usable result opens the master-info dialog
 * with the code, popup and callback; otherwise a toast is shown.
 */
package com.galvavel.firtree.about_cocos.pop

import android.app.Activity
import com.android.base.helper.ToastUtil
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.model.VmMasterInfo
import com.galvavel.firtree.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable
import codec.StringDecoder
import callback.ActionCallback
import util.StringUtils

class MasterInfoObserver(
    disposable: CompositeDisposable,
    private val activity: Activity,
    private val inviteCode: String,
    private val popup: Popup,
    private val onCall: ActionCallback
) : BaseObserver<VmMasterInfo>(disposable) {
    override fun onSuccess(data: VmMasterInfo?) {
        // A result is usable when either nickName or photoUrl is non-empty. For instance, an empty
        // nickName with a non-empty photoUrl still opens the dialog.
        if (data != null && (!StringUtils.isEmpty(data.nickName) || !StringUtils.isEmpty(data.photoUrl))) {
            NDialog.showMasterInfo(activity, data, inviteCode, popup, onCall)
        } else {
            ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        }
    }
}
