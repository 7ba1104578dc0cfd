/*
 * Implements the login actions. A tap either starts WeChat auth or, when
 * ConfigFlags.isFirstLaunchCheck is true, skips auth and goes straight to main. Guest login always
 * goes straight to main. Each path sends an event pair, and a missing access key on a skip path is
 * reported through reportError. An auth code binds the session to the stored user id and then goes
 * through login.
 */
package com.galvavel.firtree.about_cocos.pager.login

import android.content.Intent
import com.galvavel.firtree.application.App
import app.core.ConfigFlags
import session.Session
import util.StringUtils
import app.analytics.EventReporter
import codec.StringDecoder

class WeChatLoginPresenter : LoginPresenter() {

    /**
     * The user id comes from whatever user is stored before this login completes.
     */
    override fun onAuthCode(code: String?) {
        Session.bindUser(App.user().userId)
        login(code)
    }

    override fun onLogin() {
        // Blocks repeated taps until the base class clears loading.
        if (loading) return
        loading = true
        // When true, no WeChat auth happens and loading is never cleared here.
        if (ConfigFlags.isFirstLaunchCheck()) {
            view?.goMain()
            if (StringUtils.isEmpty(App.user().accessKey)) reportError(
                StringDecoder.decode(
                    byteArrayOf(), byteArrayOf()
                )
            )
            EventReporter.reportPair(
                StringDecoder.decode(
                    byteArrayOf(), byteArrayOf()
                ), StringDecoder.decode(
                    byteArrayOf(), byteArrayOf()
                )
            )
        } else {
            startWeChatAuth()
            EventReporter.reportPair(
                StringDecoder.decode(
                    byteArrayOf(), byteArrayOf()
                ), StringDecoder.decode(
                    byteArrayOf(), byteArrayOf()
                )
            )
        }
    }

    override fun onGuestLogin() {
        // Unlike onLogin, this path neither checks nor sets loading.
        if (StringUtils.isEmpty(App.user().accessKey)) reportError(
            StringDecoder.decode(
                byteArrayOf(), byteArrayOf()
            )
        )
        view?.goMain()
        EventReporter.reportPair(
            StringDecoder.decode(
                byteArrayOf(), byteArrayOf()
            ), StringDecoder.decode(
                byteArrayOf(), byteArrayOf()
            )
        )
    }

    override fun onViewReady() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // no-op
    }

    override fun detach() {
        super.detach()
    }

}
