/*
 * Wires the logout popup with one shared listener that checks which view was tapped. Confirm logs
 * out and restarts at the splash screen, while the close icon only dismisses the popup.
 */
package com.galvavel.firtree.about_cocos.pop

import app.capture.ActivityStack
import android.app.Activity
import android.view.View
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.pager.SplashActivity
import com.galvavel.firtree.application.App
import com.galvavel.firtree.views.dialogfragment.Popup
import io.reactivex.disposables.CompositeDisposable

class LogoutHandler(private val activity: Activity) : (Popup?, View, CompositeDisposable?) -> Unit {

    override fun invoke(dialog: Popup?, contentView: View, disposable: CompositeDisposable?) {
        val listener = View.OnClickListener { v ->
            if (v.id == R.id.clConfirm) {
                // dialog is nullable in the signature but asserted here, so a null popup throws on
                // the first tap.
                Popup.dismissIfAdded(dialog!!)
                App.logout()
                // The session and the activity stack are reset before SplashActivity is started
                // from the passed activity.
                ActivityStack.clear()
                SplashActivity.start(activity)
            } else {
                Popup.dismissIfAdded(dialog!!)
            }
        }
        contentView.findViewById<View>(R.id.clConfirm).setOnClickListener(listener)
        contentView.findViewById<View>(R.id.ivClose).setOnClickListener(listener)
    }
}
