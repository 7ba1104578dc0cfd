/*
 * A click action that dismisses the popup, if it is added, and then runs ok.
 */
package com.galvavel.firtree.about_cocos.pop

import android.view.View
import com.galvavel.firtree.views.dialogfragment.Popup

class ProtocolOkClick(private val popup: Popup, private val ok: () -> Unit) : (View) -> Unit {
    override fun invoke(view: View) {
        Popup.dismissIfAdded(popup)
        ok()
    }
}
