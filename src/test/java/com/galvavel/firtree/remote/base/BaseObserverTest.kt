/*
 * Drives BaseObserver along two paths under Robolectric. First, the invite-code dialog submits a
 * code, and the failed lookup must end as a toast while the dialog stays open. Second, hand-built
 * response envelopes go through ResponseFlatMapper into one shared observer. Each test asserts an
 * exact toast count and text, so toasts shown by any step are part of what is checked.
 */
package com.galvavel.firtree.remote.base

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.android.base.net.BaseResponse
import com.android.base.net.ResponseFlatMapper
import com.android.base.net.exception.ApiException
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.pop.NDialog
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BaseObserverTest {

    @Test
    fun inviteCodeLookupEndsInApiErrorHandler() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var bound = false
        // bound records whether the dialog ever calls its callback; this test expects it never
        // does.
        val popup = NDialog.showInsertInviteCode(activity) { bound = true }
        // Idling lets the dialog fragment create its view before popup.view is read.
        ShadowLooper.idleMainLooper()
        val view = popup.view!!
        view.findViewById<EditText>(R.id.id_code).setText("AB12CD")
        view.findViewById<View>(R.id.id_tvSubmit).performClick() // FriendLoader.getMasterInfo
        // Polls up to 50 times with real sleeps, about five seconds, because the failure arrives
        // from another thread; once a toast exists, the remaining iterations do nothing.
        repeat(50) {
            if (ShadowToast.shownToastCount() == 0) {
                Thread.sleep(100)
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            }
        }
        // no backend: OkHttp refuses the blank (hidden) header name before connecting, BaseObserver turns
        // that into ApiException(-1) and ApiErrorHandler shows its message; the dialog stays, nothing is bound
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("name is empty", ShadowToast.getTextOfLatestToast())
        assertTrue(popup.isAdded)
        assertFalse(bound)
    }

    @Test
    fun envelopeRule() {
        val got = mutableListOf<String>()
        // One observer serves all four streams and appends each outcome in order; onFailure still
        // calls super so the base handler's toast rule is exercised.
        val observer = object : BaseObserver<String>(null) {
            override fun onSuccess(t: String) { got += "data $t" }
            override fun onFailure(e: ApiException) {
                got += "failure ${e.code} ${e.displayMessage}"
                super.onFailure(e) // ApiErrorHandler
            }
        }
        fun envelope(code: Int, message: String?, data: String?) = BaseResponse<String>().apply {
            this.code = code; this.message = message; this.data = data
        }
        // Code 0 with data "x" reaches onSuccess; code 0 with null data reaches neither callback,
        // which is why got ends with three entries and not four.
        Observable.just(envelope(0, null, "x")).flatMap(ResponseFlatMapper()).subscribe(observer)
        Observable.just(envelope(0, null, null)).flatMap(ResponseFlatMapper()).subscribe(observer)
        // Codes 1004 and 7 both fail with the envelope's code and message, but only code 7
        // produces a toast, so the count is 1.
        Observable.just(envelope(1004, "relogin", null)).flatMap(ResponseFlatMapper()).subscribe(observer)
        Observable.just(envelope(7, "bad code", null)).flatMap(ResponseFlatMapper()).subscribe(observer)
        // Idling shows any toast posted to the main looper before the counts are read.
        ShadowLooper.idleMainLooper()
        // success: its data, or nothing without data; otherwise the envelope's code and message
        assertEquals(listOf("data x", "failure 1004 relogin", "failure 7 bad code"), got)
        // 1004 is handled without a toast; an unknown code shows the message
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("bad code", ShadowToast.getTextOfLatestToast())
    }
}
