/*
 * Binds the login-protocol hint popup by setting the hint text and attaching three click actions
 * through ViewClickHelper. messageView dismisses the popup and then runs ok, hintView runs user,
 * and actionView runs privacy.
 */
package com.galvavel.firtree.about_cocos.pop

import android.view.View
import com.galvavel.firtree.databinding.PopLoginHintBinding
import com.galvavel.firtree.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable
import codec.StringDecoder
import ui.ViewClickHelper

class ProtocolBinder(
    private val ok: () -> Unit,
    private val user: () -> Unit,
    private val privacy: () -> Unit
) : (Popup, View, CompositeDisposable) -> Unit {

    override fun invoke(dialog: Popup, contentView: View, disposable: CompositeDisposable) {
        val viewBinding = PopLoginHintBinding.bind(contentView)
        val hintView = viewBinding.hintView
        val actionView = viewBinding.actionView
        val messageView = viewBinding.messageView
        viewBinding.hintView.text = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        // Only the message view's action dismisses the popup. The other two leave it open.
        with(ViewClickHelper) {
            messageView.bindClick(clickAction = ProtocolOkClick(dialog, ok))
            hintView.bindClick(clickAction = ProtocolUserClick(user))
            actionView.bindClick(clickAction = ProtocolPrivacyClick(privacy))
        }
    }
}
