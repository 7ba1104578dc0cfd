/*
 * A click action that ignores the tapped view and runs user.
 */
package com.galvavel.firtree.about_cocos.pop

import android.view.View

class ProtocolUserClick(private val user: () -> Unit) : (View) -> Unit {
    override fun invoke(view: View) {
        user()
    }
}
