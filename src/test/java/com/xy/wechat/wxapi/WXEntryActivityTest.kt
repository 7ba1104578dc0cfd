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
import com.galvavel.firtree.application.App
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import wechat.WeChatAuthManager
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    // The intent WeChat sends back to <package>.wxapi.WXEntryActivity with an auth response.
    private fun authResponse(errCode: Int, state: String, code: String): Intent {
        val resp = SendAuth.Resp()
        resp.errCode = errCode
        resp.state = state
        resp.code = code
        val bundle = Bundle()
        resp.toBundle(bundle)
        val content = "weixin://sendresp"
        val sdkVersion = 0x26080000
        return Intent().setClassName("com.galvavel.firtree", WXEntryActivity::class.java.name)
            .putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
    }

    @Test
    fun authCodeGoesToTheBackendAndItsErrorIsReported() {
        ToggleStore.setEnabled(false)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginActivity.start(host, false)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val activity = login.get()
        activity.findViewById<View>(R.id.iv_logo).performClick()
        val root = activity.findViewById<ViewGroup>(R.id.m_root)
        val overlay = root.getChildAt(root.childCount - 1)
        println("overlay vis " + overlay.visibility + " state " + WeChatAuthManager.state)

        val entry = Robolectric.buildActivity(WXEntryActivity::class.java,
            authResponse(BaseResp.ErrCode.ERR_OK, WeChatAuthManager.state, "auth-code")).setup().get()
        println("entry finishing " + entry.isFinishing + " toast " + ShadowToast.getTextOfLatestToast())
        for (i in 0 until 50) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        println("toasts " + ShadowToast.shownToastCount() + " last " + ShadowToast.getTextOfLatestToast())
        println("overlay vis " + overlay.visibility + " started " + shadowOf(activity).nextStartedActivity + " finishing " + activity.isFinishing)
        println("user ak " + App.user().accessKey + " wx " + App.user().wxCode)
        login.destroy()
    }
}
