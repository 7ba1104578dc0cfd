/*
 * Builds and shows the app's popups through Popup.factory: each show method creates a Popup from a
 * layout and sets a PopConfig with the cancel flag, title and sometimes margins. It then sets a
 * render type and a view callback that finds views and wires click handlers, and finally calls
 * showSafely with the activity. Button handlers usually dismiss the popup with dismissIfAdded
 * before running the caller's callback. The update dialogs give the caller a PopupViewHolder built
 * from the dialog, progress bar and button. The invite-code flow goes from showInsertInviteCode
 * through requestMasterInfo to MasterInfoObserver, while showMasterInfo and bindMaster take the
 * follow-up popups.
 */
package com.galvavel.firtree.about_cocos.pop

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.android.base.helper.SpannableBuilder
import com.android.base.helper.ToastUtil
import com.android.base.helper.ViewKit
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.pager.EasterAggActivity
import com.galvavel.firtree.remote.loader.FriendLoader
import com.galvavel.firtree.remote.model.VmMasterInfo
import com.galvavel.firtree.views.dialogfragment.Popup
import com.galvavel.firtree.views.dialogfragment.model.PopConfig
import device.DeviceInfo
import codec.StringDecoder
import io.reactivex.disposables.CompositeDisposable
import callback.ActionCallback
import callback.ResultCallback
import app.core.ConfigFlags
import app.analytics.EventReporter
import app.capture.RegexMatcher

object NDialog {

    /**
     * Shows the first-launch protocol hint with a message built from the app's version name. Its
     * binding is left to FirstOpenHintBinder, which receives the message, the confirm label, both
     * callbacks and the activity.
     */
    fun showFirstOpenHint(
        activity: Activity,
        callback: Callback,
        last: ActionCallback
    ) {
        val versionName = DeviceInfo.getInstance().versionName
        val message = activity.getString(R.string.we_should_read_protocol, versionName)
        val confirm = activity.getString(R.string.agree_and_enter)
        // The second PopConfig makes the popup cancelable only when
        // ConfigFlags.isFirstLaunchCheck() returns false and sets margins of 10, 20, 10, 10. A
        // back press goes through dismissAndCallback, so last runs only after the popup has been
        // dismissed.
        Popup.factory.newInstance(R.layout.dlg_common_base)
            .setConfig(PopConfig.Builder().setCancelable(false).build())
            .setRenderType(3)
            .setConfig(
                PopConfig.Builder()
                    .setCancelable(!ConfigFlags.isFirstLaunchCheck())
                    .setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                    .setMargins(10, 20, 10, 10)
                    .build()
            )
            .setBackListener { popup -> dismissAndCallback(last, popup) }
            .setViewCallback(
                FirstOpenHintBinder(
                    message,
                    confirm,
                    callback,
                    last,
                    activity
                )
            )
            .showSafely(activity)
    }

    // 读取协议
    fun showReadProtocol(
        activity: Activity,
        confirm: () -> Unit,
        cancel: () -> Int,
        protocol: () -> Unit,
        privacy: () -> Unit
    ) {
        // ProtocolBinder gets the confirm, protocol and privacy actions. A back press dismisses
        // the popup first and then calls cancel.
        Popup.factory.newInstance(R.layout.dlg_common_read_protocol).setRenderType(4)
                .setConfig(PopConfig.Builder().setTitle("").build())
                .setViewCallback(ProtocolBinder(confirm, protocol, privacy)).setBackListener { dialog -> notifyPopupAndInvoke(cancel, dialog) }
                .showSafely(activity)
    }

    /**
     * Dismisses before invoking cancel. The Int that cancel returns is discarded.
     */
    private fun notifyPopupAndInvoke(cancel: () -> Int, dialog: Popup) {
        Popup.factory.dismissIfAdded(dialog)
        cancel.invoke()
    }

    // 普通更新
    @JvmStatic
    fun showUpdateNormal(activity: Activity, desc: String?, version: String?, update: ResultCallback<PopupViewHolder?>, close: ActionCallback) {
        // The dialog is kept in a local value so the click handler below can place it into the
        // PopupViewHolder it hands to update.
        val dlg = Popup.factory.newInstance(R.layout.dlg_common_update)
        // A normal update popup is cancelable and uses render type 2.
        dlg.setConfig(PopConfig.Builder().setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf())).setCancelable(true).build()).setRenderType(2).setViewCallback { dialog: Popup?, parent: View, disposable: CompositeDisposable? ->
                        val tvDesc = parent.findViewById<TextView>(R.id.id_tv_desc)
                        val tvVersion = parent.findViewById<TextView>(R.id.id_tvVersion)
                        val tvClose = parent.findViewById<TextView>(R.id.id_tvClose)
                        val originText = tvClose.text.toString()
                        val selectionStart = originText.length
                        // Rebuilds the close text through SpannableBuilder over its full range.
                        // For a four-character label that is range(0, 4).
                        tvClose.text = SpannableBuilder.of(originText).range(0, selectionStart).build()
                        val pgb = parent.findViewById<ProgressBar>(R.id.id_pgb)
                        val btnUpdate = parent.findViewById<TextView>(R.id.id_update)

                        tvVersion.text = version
                        tvDesc.text = desc

                        // One listener serves the close label, the update button and the parent
                        // view, and it branches on the id of the clicked view.
                        val click = View.OnClickListener { v: View ->
                                    when (v.id) {
                                        R.id.id_update -> {
                                            // Tapping update shows the progress bar, hides the
                                            // close label, relabels the button and passes the
                                            // dialog, bar and button to the caller. Hiding the
                                            // close label is what turns later close taps into
                                            // no-ops.
                                            pgb.visibility = View.VISIBLE
                                            tvClose.visibility = View.GONE
                                            btnUpdate.text = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                                            update.back(PopupViewHolder(dlg, pgb, btnUpdate))
                                        }
                                        R.id.id_tvClose, R.id.id_tvCancel -> {
                                            // Close and cancel act only while the close label is
                                            // not GONE, which means only before update was tapped.
                                            // They then run close, dismiss the dialog and report
                                            // an event pair.
                                            if (tvClose.visibility != View.GONE) {
                                                close.onAction()
                                                Popup.factory.dismissIfAdded(dialog!!)
                                                // 如果点击取消
                                                EventReporter.reportPair(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                                            }
                                        }
                                    }
                        }

                        tvClose.setOnClickListener(click)

                        btnUpdate.setOnClickListener(click)
                        parent.setOnClickListener(click)

                        // A single event is reported each time the view callback binds the layout.
                        EventReporter.reportSingle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                }.showSafely(activity)
    }

    // 强制更新
    @JvmStatic
    fun showUpdateMust(activity: Activity, desc: String?, version: String?, update: ResultCallback<PopupViewHolder?>, close: ActionCallback?) {
        val dlg = Popup.factory.newInstance(R.layout.dlg_common_update)
        // The forced variant is not cancelable, so the user cannot dismiss it with the back key or
        // an outside tap.
        dlg.setConfig(PopConfig.Builder().setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf())).setCancelable(false).build()).setRenderType(2).setViewCallback { dialog: Popup?, parent: View, disposable: CompositeDisposable? ->
                        val tvDesc = parent.findViewById<TextView>(R.id.id_tv_desc)
                        val tvVersion = parent.findViewById<TextView>(R.id.id_tvVersion)
                        val tvClose = parent.findViewById<TextView>(R.id.id_tvClose)
                        val originText = tvClose.text.toString()
                        val selectionStart = originText.length
                        tvClose.text = SpannableBuilder.of(originText).range(0, selectionStart).build()
                        // INVISIBLE hides the close label but keeps its space in the layout.
                        tvClose.visibility = View.INVISIBLE
                        val pgb = parent.findViewById<ProgressBar>(R.id.id_pgb)
                        val btnUpdate = parent.findViewById<TextView>(R.id.id_update)
                        tvVersion.text = version
                        tvDesc.text = desc
                        val click = View.OnClickListener { v: View ->
                                    when (v.id) {
                                        // Unlike the normal variant, this branch leaves the close
                                        // label as it is. It shows progress, relabels the button
                                        // and hands the holder to update.
                                        R.id.id_update -> {
                                            pgb.visibility = View.VISIBLE
                                            btnUpdate.text = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                                            update.back(
                                                    PopupViewHolder(dlg, pgb, btnUpdate)
                                            )
                                        }
                                        // A cancel id also leads to update with the same holder;
                                        // the close callback is not called here.
                                        R.id.id_tvCancel -> update.back(
                                                PopupViewHolder(dlg, pgb, btnUpdate)
                                        )
                                    }
                        }

                        btnUpdate.setOnClickListener(click)

                        EventReporter.reportSingle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                }.showSafely(activity)
    }

    // 重新登陆
    @JvmStatic
    fun showReLogin(activity: Activity, callback: ActionCallback) {
        // The re-login popup cannot be cancelled. Its button dismisses the popup and then runs the
        // callback.
        Popup.factory.newInstance(R.layout.dlg_common_relogin).setConfig(PopConfig.Builder().setCancelable(false).build())
                .setRenderType(0).setViewCallback { dialog: Popup?, parent: View?, disposable: CompositeDisposable? ->
                        val tvReLogin = ViewKit.find(parent, R.id.btn_dlg_logout)
                        // The description view is cast to TextView so its text can be set.
                        val tvDesc = ViewKit.find(parent, R.id.id_dlg_desc) as TextView
                        tvDesc.text = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                        tvReLogin.setOnClickListener { v: View? ->
                            Popup.factory.dismissIfAdded(dialog!!)
                            callback.onAction()
                        }
                }.showSafely(activity)
    }

    // 邀请码录入弹窗
    @JvmStatic
    fun showInsertInviteCode(activity: Activity, action: ActionCallback?): Popup {
        // Returns the Popup that showSafely gives back, so the caller can hold on to the
        // invite-code dialog.
        return Popup.factory.newInstance(R.layout.dlg_common_bind_code).setConfig(PopConfig.Builder().setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf())).build())
                .setRenderType(0).setViewCallback { dialog: Popup, parent: View, disposable: CompositeDisposable ->
                        val tvSubmit = parent.findViewById<View>(R.id.id_tvSubmit)
                        val etCode = parent.findViewById<EditText>(R.id.id_code)
                        // The text watcher receives the submit view and reacts to edits of the
                        // code field.
                        etCode.addTextChangedListener(InviteCodeTextWatcher(tvSubmit))
                        tvSubmit.setOnClickListener { v: View? ->
                            if (RegexMatcher.instance.matches(etCode.text.toString())) {
                                if (action != null) {
                                    requestMasterInfo(activity, etCode.text.toString(), dialog, action, disposable)
                                }
                            } else ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                        }
                }.showSafely(activity)
    }

    // 显示退出app弹窗
    fun showLogout(activity: Activity) {
        // The logout popup cannot be cancelled, and its buttons are handled by LogoutHandler.
        Popup.factory.newInstance(R.layout.dlg_common_logout).setRenderType(2)
                .setConfig(PopConfig.Builder().setCancelable(false).setTitle("").build())
                .setViewCallback(LogoutHandler(activity)).showSafely(activity)
    }

    // 显示销号确认
    fun showCloseAccount(activity: Activity, callback: ActionCallback?) {
        // The close-account confirmation can be cancelled, and CloseAccountInvoker gets the
        // activity and the optional callback.
        Popup.factory.newInstance(R.layout.dlg_common_user_cls_acnt)
                .setConfig(PopConfig.Builder().setCancelable(true).build()).setRenderType(0)
                .setViewCallback(CloseAccountInvoker(activity, callback)).showSafely(activity)
    }

    fun showCloseAccountOkEntry(activity: Activity, callback: ActionCallback?) {
        // Shows the close-account success popup, whose buttons are bound by CloseAccountOkHandler
        // with the optional callback.
        Popup.factory.newInstance(R.layout.dlg_common_user_cls_acnt_ok)
                .setConfig(PopConfig.Builder().setCancelable(true).build()).setRenderType(0)
                .setViewCallback(CloseAccountOkHandler(callback)).showSafely(activity)
    }

    /**
     * When v is null, both looked-up views are null and are passed to EasterAggActivity as null.
     */
    fun openEasterEgg(activity: Activity, v: View?) {
        val sexView = v?.findViewById<View>(R.id.id_seeds_sex)
        val eggView = v?.findViewById<View>(R.id.id_seeds_egg)
        EasterAggActivity.setEasterAgg(activity, sexView, eggView)
    }

    /**
     * Subscribes to the master-info request for the entered code. The observer gets the dialog's
     * CompositeDisposable, the activity, the code, the invite popup and close, which are the
     * values showMasterInfo takes.
     */
    private fun requestMasterInfo(activity: Activity, inviteCode: String, pop: Popup, close: ActionCallback, disposable: CompositeDisposable) {
        FriendLoader.getMasterInfo(inviteCode).subscribe(MasterInfoObserver(disposable, activity, inviteCode, pop, close))
    }

    /**
     * Returns the source text with two clickable spans, one built from LinkSpan and one from
     * AgreementSpan, both sharing the same Callback.
     */
    fun buildSpannableLinks(source: String, callback: Callback): SpannableString {
        val privacy1 = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        // The match is case-sensitive and finds the first occurrence from index 0.
        var i = source.indexOf(privacy1, 0, false)
        // If the first phrase starts at index 12, the span covers indices 12 up to 18.
        // SPAN_INCLUSIVE_EXCLUSIVE grows the span when text is inserted at its start but not at
        // its end.
        val textSpannable = SpannableString(source)
        // each link covers six characters from the match
        textSpannable.setSpan(LinkSpan(callback), i, i + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val privacy2 = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        // The index i is reused for the second phrase, which gets the same six-character width.
        i = source.indexOf(privacy2, 0, false)
        textSpannable.setSpan(AgreementSpan(callback), i, i + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return textSpannable
    }

    fun showMasterInfo(activity: Activity, masterInfo: VmMasterInfo, code: String, pop: Popup, close: ActionCallback): Popup? {
        // Shows the master's details as a second popup. MasterInfoViewBinder gets the info, the
        // activity, the invite popup, the code and close.
        return Popup.factory.newInstance(R.layout.dlg_common_master_info).setConfig(PopConfig.Builder().setTitle(StringDecoder.decode(byteArrayOf(), byteArrayOf())).build())
                .setRenderType(0).setViewCallback(MasterInfoViewBinder(masterInfo, activity, pop, code, close))
                .showSafely(activity)
    }

    private fun dismissAndCallback(last: ActionCallback, popup: Popup) {
        // Dismisses first, so last runs after the popup is gone.
        Popup.factory.dismissIfAdded(popup)
        last.onAction()
    }

    fun bindMaster(popup: Popup, dlg: Popup, code: String?, callback: ActionCallback, disposable: CompositeDisposable) {
        // Subscribes the bind request for the code with a BindCallback that holds both popups, the
        // callback and the disposable.
        FriendLoader.getBindMaster(code).subscribe(BindCallback(disposable, popup, dlg, callback))
    }

    /**
     * Confirm and cancel hooks shared by FirstOpenHintBinder and the link spans from
     * buildSpannableLinks.
     */
    interface Callback {
        fun onConfirm()
        fun onCancel()
    }
}
