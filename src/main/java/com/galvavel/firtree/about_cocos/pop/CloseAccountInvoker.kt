/*
 * Wires up a popup's close-account content: close buttons and the action bar's back button dismiss
 * the popup, one button dismisses and then runs the optional action, and a tips view opens a
 * confirmation entry. It then styles a StringDecoder string by coloring two phrases and laying
 * divider and bullet image spans over ranges found by searching that text, and shows the result in
 * the account text view.
 */
package com.galvavel.firtree.about_cocos.pop

import android.app.Activity
import android.graphics.Color
import android.text.Spanned
import android.view.View
import androidx.core.content.ContextCompat
import com.android.base.helper.ScreenUtil
import com.android.base.helper.SpannableBuilder
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.view.ActionBarView
import com.galvavel.firtree.views.dialogfragment.Popup
import com.galvavel.firtree.views.view.textview.UiTextView
import codec.StringDecoder
import io.reactivex.disposables.CompositeDisposable
import callback.ActionCallback
import app.capture.CenteredImageSpan

class CloseAccountInvoker(private val activity: Activity, private val call: ActionCallback?) : (Popup, View, CompositeDisposable) -> Unit {
    override fun invoke(popup: Popup, view: View, disposable: CompositeDisposable) {
        // Each lookup is nullable, so a layout without one of these ids just skips that listener.
        view.findViewById<View?>(R.id.iv_failed_close)?.setOnClickListener {
            popup.dismiss()
        }
        view.findViewById<View?>(R.id.tv_failed_go_to_view_details)?.setOnClickListener {
            popup.dismiss()
            call?.onAction()
        }
        view.findViewById<View?>(R.id.iv_email_bind_open_ac_close)?.setOnClickListener {
            popup.dismiss()
        }
        view.findViewById<View?>(R.id.iv_failed_close)?.setOnClickListener {
            popup.dismiss()
        }
        val textView = view.findViewById<View?>(R.id.tvScanTips)
        textView?.setOnClickListener {
            // This opens a second entry with the same callback and leaves this popup open.
            NDialog.showCloseAccountOkEntry(activity, call)
        }
        NDialog.openEasterEgg(activity, view)

        val actionbar = view.findViewById<ActionBarView>(R.id.action_bar)
        actionbar?.setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))?.setOnBackClickListener { popup.dismiss() }

        val text = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false)
        StringDecoder.decode(byteArrayOf(), byteArrayOf()).length
        // end is start plus the phrase length, so the range covers exactly that phrase; for
        // example, a length-4 phrase found at 10 spans 10 to 14, end exclusive.
        var start = text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false)
        var end = start + StringDecoder.decode(byteArrayOf(), byteArrayOf()).length
        var start1 = text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false)
        var end1 = StringDecoder.decode(byteArrayOf(), byteArrayOf()).length + start1
        Color.parseColor(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        // Both ranges get color value 16, and the built result accepts setSpan, which the image
        // spans below rely on.
        val dividerString = SpannableBuilder.of(text).color(16, start, end).color(16, start1, end1).build()

        val content1 = text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false)
        val content2 = text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false)
        val content3 = text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false)
        // One drawable, bounded at 319 by 1 dp, is shared by all three divider spans; the !!
        // throws if it can't be loaded.
        val divider = ContextCompat.getDrawable(activity, R.drawable.ic_single_line)!!
        divider.setBounds(0, 0, ScreenUtil.dp2px(319), ScreenUtil.dp2px(1))
        val span1 = CenteredImageSpan(divider)
        val span2 = CenteredImageSpan(divider)
        val span3 = CenteredImageSpan(divider)
        // Each divider covers five characters from its match, for example 40 to 45 for a match at
        // 40.
        dividerString.setSpan(span1, content1, content1 + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        dividerString.setSpan(span2, content2, content2 + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        dividerString.setSpan(span3, content3, content3 + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val bullet = ContextCompat.getDrawable(activity, R.drawable.ic_confirm_bullet)
        // These bounds are raw pixels, unlike the dp-converted divider, and a null drawable is
        // passed on to each span unchanged.
        bullet?.setBounds(0, 0, 24, 24) // 设置目标尺寸
        val bullet1 = CenteredImageSpan(bullet)
        val bullet2 = CenteredImageSpan(bullet)
        val bullet3 = CenteredImageSpan(bullet)
        // The first bullet covers six characters from its match, and the other two cover four
        // each.
        dividerString.setSpan(
            bullet1,
            text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false),
            text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false) + 6,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        dividerString.setSpan(
            bullet2,
            text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false),
            text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false) + 4,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        dividerString.setSpan(
            bullet3,
            text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false),
            text.indexOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0, ignoreCase = false) + 4,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // Unlike the lookups above, this one has no null check, so the layout must contain
        // tv_close_account.
        val tvCloseAccount = view.findViewById<UiTextView>(R.id.tv_close_account)
        tvCloseAccount.text = dividerString

    }

}
