/*
 * Keeps a view selected and enabled only while the watched text is non-empty.
 */
package com.galvavel.firtree.about_cocos.pop

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class InviteCodeTextWatcher(private val view: View) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val length: Int = s.toString().length
        // For example, typing "A" gives length 1 and turns both flags on, and clearing the field
        // turns both off.
        view.isSelected = length > 0
        view.isEnabled = length > 0
    }
}
