/*
 * A lazily created singleton that registers the app with WeChat and sends SendAuth requests. Each
 * start() stores a fresh random state in the companion, and handleIntent forwards WeChat's
 * callback intents to the given handler.
 */
package wechat

import android.content.Intent
import codec.StringDecoder
import com.android.base.application.BaseApp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID

/**
 * 微信授权登录：向微信发起 SendAuth 请求，结果由 WXEntryActivity 收到
 */
class WeChatAuthManager private constructor() {

    private val api: IWXAPI = WXAPIFactory.createWXAPI(BaseApp.instance(), APP_ID, true)

    init {
        // Runs once, on the first instance() call, through the lazy manager.
        api.registerApp(APP_ID)
    }

    fun start() {
        // A new UUID per request replaces the previous one, so only the latest request's state
        // matches a callback.
        state = UUID.randomUUID().toString()
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = state
        api.sendReq(req)
    }

    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean = api.handleIntent(intent, handler)

    companion object {
        private val APP_ID = StringDecoder.decode(byteArrayOf(), byteArrayOf())

        // 最近一次授权请求的 state，回调时核对
        @JvmStatic
        var state: String = ""
            private set

        private val manager by lazy { WeChatAuthManager() }

        @JvmStatic
        fun instance(): WeChatAuthManager = manager
    }
}
