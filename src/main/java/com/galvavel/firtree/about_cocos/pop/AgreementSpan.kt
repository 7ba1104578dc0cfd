/*
 * Styles a clickable span as bold, non-underlined text in a parsed color, and forwards each tap to
 * the callback's onConfirm.
 */
package com.galvavel.firtree.about_cocos.pop

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import codec.StringDecoder

class AgreementSpan(private val callback: NDialog.Callback) : ClickableSpan() {
    override fun onClick(widget: View) {
        callback.onConfirm()
    }

    override fun updateDrawState(ds: TextPaint) {
        // Color.parseColor throws IllegalArgumentException when the string is not a recognised
        // color.
        ds.color = Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        ds.isFakeBoldText = true
        ds.isUnderlineText = false
    }
}
