/*
 * Drives the WeChat login path under Robolectric, from the login screen's request to the response
 * WeChat sends back. setUp opens LoginActivity through its start helper, taps the logo to begin
 * the request, and keeps the loading view. deliver builds a SendAuth response intent for
 * WXEntryActivity and launches it. The tests check three things: a response carrying the saved
 * request state shows the success toast, then hides the loading after the backend call fails; a
 * foreign state is ignored while a cancel ends the wait; and the bind observer reports false
 * without a success. tearDown destroys the login screen.
 */
package com.xy.wechat.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.capture.ToggleStore
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.pager.login.LoginActivity
import com.galvavel.firtree.about_cocos.pager.login.LoginService
import com.galvavel.firtree.application.App
import com.galvavel.firtree.remote.model.VmBindMaster
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import wechat.WeChatAuthManager

/** Job 4: WeChat's auth response arriving at WXEntryActivity while the login screen waits for it. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    private lateinit var controller: ActivityController<LoginActivity>
    private lateinit var login: LoginActivity
    private lateinit var loading: View

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        ToggleStore.setEnabled(false) // not the first launch: the logo starts the WeChat login
        // LoginActivity.start needs a caller activity, so a bare host is set up first and its
        // started intent is captured.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginActivity.start(host, false)
        // Building from the intent the host started keeps whatever extras start put on it.
        controller = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        login = controller.get()
        login.findViewById<View>(R.id.iv_logo).performClick()
        val root = login.findViewById<ViewGroup>(R.id.m_root)
        // The loading view is read as the last child of m_root after the click, so it must be the
        // view the click appended.
        loading = root.getChildAt(root.childCount - 1)
    }

    @After
    fun tearDown() {
        controller.destroy() // the presenter leaves WXEntryActivity's handlers
    }

    /** What WeChat sends back to <package>.wxapi.WXEntryActivity (the SDK checks token and checksum). */
    private fun deliver(errCode: Int, state: String): WXEntryActivity {
        val resp = SendAuth.Resp()
        resp.errCode = errCode
        resp.state = state
        resp.code = "auth-code"
        val extras = Bundle()
        resp.toBundle(extras)
        val content = "weixin://sendresp"
        val sdkVersion = 0x26080000
        val intent = Intent().setClassName(login.packageName, login.packageName + ".wxapi.WXEntryActivity")
            .putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
        // setup() runs the lifecycle through resume, so the entry activity handles the intent
        // before the test inspects it.
        return Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
    }

    /** The backend call runs on the io scheduler and fails before connecting. */
    private fun awaitLoadingHidden() {
        // Polls for up to 200 rounds of 25 ms, about 5 s. Each round idles the main looper so
        // results posted from the io thread are delivered. Returns early once the view is GONE;
        // otherwise the caller's assertion fails.
        repeat(200) {
            if (loading.visibility == View.GONE) return
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun authCodeGoesToTheBackendAndItsFailureIsReported() {
        // The logo click has already shown the pe toast and made the loading visible.
        assertEquals(login.getString(R.string.pe), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, loading.visibility)
        assertTrue(WeChatAuthManager.state.isNotEmpty())

        // The state must equal WeChatAuthManager.state, or the response is ignored, as the next
        // test shows.
        val entry = deliver(BaseResp.ErrCode.ERR_OK, WeChatAuthManager.state)
        assertTrue(entry.isFinishing)
        awaitLoadingHidden()
        assertEquals(View.GONE, loading.visibility)
        assertTrue(ShadowToast.showedToast(login.getString(R.string.auth_wx_succeed)))
        // code -> access key fails: ApiErrorHandler shows the error, the login waits for another try
        val error = ShadowToast.getTextOfLatestToast()
        assertTrue(error.isNotEmpty())
        assertNotEquals(login.getString(R.string.auth_wx_succeed), error)
        // A failed exchange leaves no access key, starts nothing, and keeps the login screen open.
        assertNull(App.user().accessKey)
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
    }

    @Test
    fun foreignStateIsIgnoredAndCancelEndsTheWait() {
        deliver(BaseResp.ErrCode.ERR_OK, "not-our-request")
        assertFalse(ShadowToast.showedToast(login.getString(R.string.auth_wx_succeed)))
        assertEquals(View.VISIBLE, loading.visibility)

        // A cancel carrying the right state hides the loading at once, with no polling.
        deliver(BaseResp.ErrCode.ERR_USER_CANCEL, WeChatAuthManager.state)
        assertEquals(View.GONE, loading.visibility)
        assertFalse(login.isFinishing)
    }

    /** The bind-by-phone step reports a bind only when the backend says it succeeded. */
    @Test
    fun bindAnswerWithoutSuccessIsAFailedBind() {
        val results = mutableListOf<Boolean?>()
        val observer = LoginService.BindMasterObserver({ results += it }, CompositeDisposable())
        observer.onSuccess(VmBindMaster())
        // An empty VmBindMaster and a null answer both count as a failed bind.
        observer.onSuccess(null)
        assertEquals(listOf(false, false), results)
    }
}
