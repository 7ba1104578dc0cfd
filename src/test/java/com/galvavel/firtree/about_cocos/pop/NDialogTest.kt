/*
 * Shows each NDialog dialog and related popup on a plain host activity and drives its controls,
 * checking the callbacks run, the app state changed and the screens started. idle runs the
 * fragment transaction that shows a dialog, latest finds it, and settle lets its dismissal finish
 * before isShowing is read. Backend calls finish off the main thread, so awaitToasts polls for
 * their error toasts. Where the looper run that binds or measures a dialog throws,
 * assertStopsAtHiddenColour checks the exception and the class that threw, and the test then
 * drives the parts that still run by hand.
 */
package com.galvavel.firtree.about_cocos.pop

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.android.base.helper.GsonHelper
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.pager.SplashActivity
import com.galvavel.firtree.application.App
import com.galvavel.firtree.remote.model.VmMasterInfo
import com.galvavel.firtree.remote.model.VmPushCardResult
import com.galvavel.firtree.views.dialogfragment.Popup
import device.DeviceInfo
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Job 10: the dialogs of `NDialog.show*`, `IdCardBindDialog`, `SpannableDialog` and the binders. */
@RunWith(RobolectricTestRunner::class)
class NDialogTest {
    /**
     * Each call builds a new resumed activity with its own fragment manager.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun settle() = ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS) // fade-out ends
    /**
     * Returns the last dialog shown even after it is dismissed, which is why isShowing can be
     * checked false on it.
     */
    private fun latest(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    /** The backend calls run on the io scheduler and fail before connecting (blank header names). */
    private fun awaitToasts(count: Int) {
        repeat(200) {
            if (ShadowToast.shownToastCount() >= count) return
            Thread.sleep(25)
            idle()
        }
        // Fails with the count reached, so a shortfall shows how many toasts arrived.
        throw AssertionError("toasts: " + ShadowToast.shownToastCount())
    }

    /** Where a hidden `Color.parseColor(StringDecoder.decode(..))` stops the job. */
    private fun assertStopsAtHiddenColour(type: Class<*>, run: () -> Unit) {
        // Any Exception is accepted because the looper may wrap the error. The loop walks the
        // cause chain until it meets the StringIndexOutOfBoundsException or reaches the end.
        var e: Throwable = assertThrows(Exception::class.java) { run() }
        while (e.cause != null && e !is StringIndexOutOfBoundsException) e = e.cause!!
        assertTrue(e is StringIndexOutOfBoundsException)
        // A stack frame of the given class must be present, so the check pins which class threw
        // and not only the exception type.
        assertTrue(e.stackTrace.any { it.className == type.name })
    }

    @Test
    fun reLoginReadProtocolAndLogoutRunTheirActions() {
        val activity = host()
        var relogged = false
        NDialog.showReLogin(activity) { relogged = true }
        idle()
        val relogin = latest()
        // This click should run the re-login action; after settle both the flag and the closed
        // dialog are checked.
        relogin.click(R.id.btn_dlg_logout)
        settle()
        assertTrue(relogged)
        assertFalse(relogin.isShowing)

        val calls = mutableListOf<String>()
        // The lambdas are ok, cancel (which returns 0), the user link and the privacy link. calls
        // records the order in which they run.
        NDialog.showReadProtocol(activity, { calls += "ok" }, { calls += "cancel"; 0 }, { calls += "user" }, { calls += "privacy" })
        idle()
        val protocol = latest()
        protocol.click(R.id.tv_protocol_user)
        protocol.click(R.id.tv_protocol_privacy)
        // Back runs cancel and not ok, so the expected order is user, privacy, cancel.
        protocol.onBackPressed()
        settle()
        assertEquals(listOf("user", "privacy", "cancel"), calls)
        assertFalse(protocol.isShowing)
        NDialog.showReadProtocol(activity, { calls += "ok" }, { 0 }, {}, {})
        idle()
        latest().click(R.id.tv_protocol_ok)
        settle()
        assertEquals("ok", calls.last())
        assertFalse(latest().isShowing)

        // A WeChat code makes the user non-anonymous first, so isAnonymous being true afterwards
        // shows the confirm logged out.
        App.user().setWxCode("code")
        NDialog.showLogout(activity)
        idle()
        latest().click(R.id.clConfirm)
        assertTrue(App.isAnonymous())
        // The logout restarts at SplashActivity, started from the host.
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun firstOpenHintRunsUntilItsLinkColourIsMeasured() {
        val activity = host()
        var agreed = 0
        val links = mutableListOf<String>()
        NDialog.showFirstOpenHint(activity, object : NDialog.Callback {
            override fun onConfirm() { links += "agreement" }
            override fun onCancel() { links += "privacy" }
        }) { agreed++ }
        activity.fragmentManager.executePendingTransactions() // shown, no layout pass yet
        val hint = latest()
        // The first line is the format string filled in with the device's version name.
        assertEquals(activity.getString(R.string.we_should_read_protocol, DeviceInfo.getInstance().versionName),
            hint.findViewById<TextView>(R.id.tvContent1).text.toString())
        val linkView = hint.findViewById<TextView>(R.id.tvContent2)
        val label = linkView.text as Spanned
        assertEquals(activity.getString(R.string.agree_and_enter), label.toString())
        // Each clickable span is clicked directly rather than by a touch. The results are compared
        // as a set, since the test does not fix the span order.
        label.getSpans(0, label.length, ClickableSpan::class.java).forEach { it.onClick(linkView) }
        assertEquals(setOf("privacy", "agreement"), links.toSet())
        hint.click(R.id.btnPositive)
        // Positive runs the agree callback once; negative then finishes the host.
        assertEquals(1, agreed)
        hint.click(R.id.btnNegative)
        assertTrue(activity.isFinishing)
        // Blocked: the first layout pass measures LinkSpan, whose colour is a hidden string.
        assertStopsAtHiddenColour(LinkSpan::class.java) { idle() }
    }

    @Test
    fun inviteCodeToMasterInfoAndBindingEndInTheBackendErrorPath() {
        val activity = host()
        var bound = false
        val invite = NDialog.showInsertInviteCode(activity) { bound = true }
        idle()
        val dialog = latest()
        val code = dialog.findViewById<EditText>(R.id.id_code)
        val submit = dialog.findViewById<View>(R.id.id_tvSubmit)
        // Submit stays off while the field is empty. Any text turns it on, and the format is only
        // checked on click.
        assertFalse(submit.isEnabled)
        code.setText("not a code!")
        assertTrue(submit.isEnabled)
        submit.performClick() // rejected by the format check: a toast, no request
        assertEquals(1, ShadowToast.shownToastCount())
        // This code passes the format check, so the request is sent.
        code.setText("AB12")
        submit.performClick()
        awaitToasts(2) // getMasterInfo failed -> BaseObserver.onFailure -> ApiErrorHandler's toast
        assertEquals("name is empty", ShadowToast.getTextOfLatestToast()) // OkHttp refused the blank header
        // After the failure the invite dialog is still the latest dialog: no other dialog opened.
        assertSame(dialog, latest())

        // the master-info popup a successful answer opens, and its confirm (bind) request
        val master = GsonHelper.gson().fromJson("""{"nickName":"Master"}""", VmMasterInfo::class.java)
        NDialog.showMasterInfo(activity, master, "AB12", invite) { bound = true }
        idle()
        val info = latest()
        assertEquals("Master", info.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        // With only a nickname set, the master-info line is hidden.
        assertEquals(View.GONE, info.findViewById<View>(R.id.tv_master_info).visibility)
        info.click(R.id.tv_subscribe)
        // Two toasts earlier plus two from this failure make four.
        awaitToasts(4) // getBindMaster failed: ApiErrorHandler's toast, then BindCallback's own
        assertFalse(bound)
        // Both dialogs stay open after the failure; dialog_close then dismisses only the
        // master-info one.
        assertTrue(info.isShowing && dialog.isShowing)
        info.click(R.id.dialog_close)
        settle()
        assertFalse(info.isShowing)
    }

    @Test
    fun closeAccountStopsAtItsHiddenColourWhileItsConfirmPopupRuns() {
        // The popup gets an empty action; the idle that binds it throws.
        NDialog.showCloseAccount(host()) { }
        // Blocked: CloseAccountInvoker parses a hidden colour while it binds the popup.
        assertStopsAtHiddenColour(CloseAccountInvoker::class.java) { idle() }

        val activity = host()
        var confirmed = false
        NDialog.showCloseAccountOkEntry(activity) { confirmed = true }
        idle()
        latest().click(R.id.tvCloseAccountCancel)
        settle()
        // Cancel leaves the action unrun and closes the dialog, which is still latest().
        assertFalse(confirmed || latest().isShowing)
        NDialog.showCloseAccountOkEntry(activity) { confirmed = true }
        idle()
        latest().click(R.id.clConfirm)
        settle()
        assertTrue(confirmed)
        assertFalse(latest().isShowing)
    }

    @Test
    fun realNameNoticeAndUserLevelStopAtTheirHiddenColours() {
        val realName = IdCardBindDialog.createInstance()
        val activity = host()
        realName.show(activity.fragmentManager, IdCardBindDialog.tag)
        // Blocked: onActivityReady colours the agreement text before it sets any listener.
        assertStopsAtHiddenColour(IdCardBindDialog::class.java) { idle() }
        // what runs of it: a refused submission starts the 16 s retry countdown on the button
        val button = TextView(activity)
        val refused = GsonHelper.gson().fromJson("""{"success":false,"message":"busy"}""", VmPushCardResult::class.java)
        // The observer is built by hand with a new CompositeDisposable and a plain TextView, apart
        // from the dialog's own binding.
        IdCardBindDialog.BindResultObserver(CompositeDisposable(), realName, button).onNext(refused)
        assertEquals("busy", ShadowToast.getTextOfLatestToast())
        assertFalse(button.isEnabled)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // The countdown starts at 16 s, so after 5 s the text reads 16 − 5 = 11s; after 12 more
        // seconds, 17 in all, the button is enabled again.
        assertEquals("11s", button.text.toString())
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS)
        assertTrue(button.isEnabled)

        var known = false
        val notice = SpannableDialog.newInstance()
        notice.setListener { known = true }
        notice.show(host().fragmentManager, "notice")
        // Blocked: the content colour is hidden; its "I know" listener is set just before.
        assertStopsAtHiddenColour(SpannableDialog::class.java) { idle() }
        // The view exists although the idle threw, and its listener was already set.
        notice.view!!.findViewById<View>(R.id.iKonw).performClick()
        assertTrue(known)

        Popup.newInstance(R.layout.pop_level).setRenderType(0)
            .setViewCallback(UserLevelViewBinder(3, 1, -1, 5000, 7)).showSafely(host())
        // Blocked: ShapeProgressBar's constructor parses a hidden colour, so pop_level can't be inflated.
        assertStopsAtHiddenColour(com.galvavel.firtree.views.view.ShapeProgressBar::class.java) { idle() }
    }

    @Test
    fun popupBelowAnAnchorPlacesItsLayoutUnderTheAnchor() {
        var placed: View? = null
        Popup.newInstance(R.layout.layout_pop_below).setRenderType(0)
            .setViewCallback(BelowOfViewInvoker(R.layout.dp_dialog_base_txt, intArrayOf(0, 100), 40) { _, v, _ -> placed = v })
            .showSafely(host())
        idle()
        // 140 is the anchor's 100 plus the offset 40.
        assertEquals(140, (placed!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        // Finding R.id.button shows dp_dialog_base_txt was inflated into the placed view.
        assertTrue(placed!!.findViewById<View>(R.id.button) != null)
    }
}
