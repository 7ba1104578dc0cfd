/*
 * A click action that ignores the tapped view and runs privacy.
 */
package com.galvavel.firtree.about_cocos.pop

import android.view.View

class ProtocolPrivacyClick(private val privacy: () -> Unit) : (View) -> Unit {
    override fun invoke(view: View) {
        privacy()
    }
}
