/*
 * Connects the login screen to a LoginPresenter. It creates one CompositeDisposable, shares it
 * with a LoginService, and registers itself on the given lifecycle. bindView attaches the view,
 * the disposables and the service to the presenter. Login requests and activity results go
 * straight to the presenter; on resume it stops the presenter's loading, and on destroy it clears
 * the disposables and detaches the presenter.
 */
package com.galvavel.firtree.about_cocos.pager.login

import android.content.Intent

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.core.ConfigFlags

import com.android.base.application.BaseApp
import com.android.base.helper.Logger
import com.android.base.helper.ToastUtil
import com.galvavel.firtree.R

import codec.StringDecoder

import io.reactivex.disposables.CompositeDisposable

import stats.StatsHelper

import session.SessionManager

class LoginContext(
    private val lifecycle: Lifecycle
) : LifecycleObserver {

    private val loginService: LoginService
    /**
     * This disposable set is shared with the service and the presenter. destroy sets it to null,
     * after which bindView does nothing.
     */
    private var disposables: CompositeDisposable? = null
    private var presenter: LoginPresenter

    init {
        lifecycle.addObserver(this)
        disposables = CompositeDisposable()
        loginService = LoginService(disposables!!)
        presenter = WeChatLoginPresenter()
    }

    companion object {
        @JvmField
        val TAG = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }

    fun startAlternateLogin() {
        presenter.onGuestLogin()
    }

    /**
     * In review mode, stats are flushed and the session is cleared before the regular login
     * starts.
     */
    fun startLogin() {
        ToastUtil.show(BaseApp.instance().getString(R.string.pe))
        if (ConfigFlags.isReviewMode()) {
            StatsHelper.flush()
            SessionManager.instance.clear()
        }
        presenter.onLogin()
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Clearing disposes every subscription that is still pending but keeps the container
        // usable. Setting the field to null then blocks any rebinding.
        disposables!!.clear()
        disposables = null
        presenter.detach()
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun resume() {
        presenter.stopLoading()
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    fun bindView(view: LoginView) {
        disposables?.let {
            presenter.attach(view, it, loginService)
        }
    }
}
