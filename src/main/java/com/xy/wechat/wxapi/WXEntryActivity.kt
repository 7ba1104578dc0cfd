/*
 * The WeChat SDK launches this activity. Each incoming intent goes to
 * WeChatAuthManager.handleIntent with this activity as the IWXAPIEventHandler. onReq and onResp
 * pass the event to every handler registered through add and then finish the activity. An intent
 * that handleIntent rejects finishes it at once.
 */
package com.xy.wechat.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import wechat.WeChatAuthManager
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 微信回调页：把微信的请求和响应交给登记的处理者，然后关闭
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this newer intent instead of the one that created the
        // activity.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        if (!WeChatAuthManager.instance().handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
        for (handler in handlers) handler.onReq(req)
        finish()
    }

    override fun onResp(resp: BaseResp) {
        for (handler in handlers) handler.onResp(resp)
        finish()
    }

    companion object {
        /**
         * Shared by all instances; duplicates are ignored, a handler stays until removed, and
         * iteration uses a snapshot so handlers may remove themselves mid-dispatch.
         */
        private val handlers = CopyOnWriteArraySet<IWXAPIEventHandler>()

        @JvmStatic
        fun add(handler: IWXAPIEventHandler) {
            handlers.add(handler)
        }

        @JvmStatic
        fun remove(handler: IWXAPIEventHandler) {
            handlers.remove(handler)
        }
    }
}
