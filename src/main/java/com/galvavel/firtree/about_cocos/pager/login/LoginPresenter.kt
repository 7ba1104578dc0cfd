/*
 * Drives the login screen. attach wires in a view, a shared CompositeDisposable and a
 * LoginService, registers for WeChat SDK responses and schedules a delayed phone-number read. A
 * successful WeChat auth response passes its code to the subclass through onAuthCode, which is
 * expected to call login. login exchanges the code for an access key through the service, then
 * either checks a master binding for a valid stored phone number or goes straight to the main
 * screen, and reloads user info on every success. The requesting flag blocks overlapping login
 * calls and loading blocks repeated taps, and resetLoading clears both.
 */
package com.galvavel.firtree.about_cocos.pager.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import com.android.base.application.BaseApp
import com.android.base.helper.DeviceHelper
import com.android.base.helper.Logger
import com.android.base.helper.NetworkHelper
import com.android.base.helper.ToastUtil
import com.coohua.adsdkgroup.hit.MidErType
import com.galvavel.firtree.R
import com.galvavel.firtree.application.App
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.loader.ApiLoader
import com.galvavel.firtree.remote.model.VmUserInfo
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.xy.wechat.wxapi.WXEntryActivity
import wechat.WeChatAuthManager
import report.ErrorReporter
import device.DeviceInfo
import codec.StringDecoder
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import stats.StatsHelper
import util.StringUtils

abstract class LoginPresenter : IWXAPIEventHandler {
    companion object {
        @JvmField
        val TAG = StringDecoder.decode(
            byteArrayOf(), byteArrayOf()
        )

        /**
         * Logs the error, calls StatsHelper.flush, then sends an error report with the device id,
         * the OS release and the configured queue number, leaving the three user fields empty.
         */
        fun reportError(error: String?) {
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + error)
            val deviceId: String = DeviceInfo.getInstance().getDeviceId()
            StatsHelper.flush()
            ErrorReporter.report(
                BaseApp.instance(),
                MidErType.NmError,
                deviceId,
                "",
                "",
                "",
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                Build.VERSION.RELEASE,
                App.configRemb().getQueueNumber(),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + error
            )
        }

        /**
         * Same flow as reportError, but fills the access key, user id and WeChat code from the
         * current user, and also logs msg.
         */
        fun reportUserError(msg: String?, error: String?) {
            val user = App.user()
            Logger.log(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + msg + "   " + error
            )
            val deviceId: String = DeviceInfo.getInstance().getDeviceId()
            StatsHelper.flush()
            ErrorReporter.report(
                BaseApp.instance(),
                MidErType.NmError,
                deviceId,
                user.accessKey,
                user.userId,
                user.wxCode,
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                Build.VERSION.RELEASE,
                App.configRemb().getQueueNumber(),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + error
            )
        }
    }

    /**
     * Set by attach and shared with the service and the observers, so disposing it outside this
     * class also cancels pending requests.
     */
    private var disposables: CompositeDisposable? = null
    protected var view: LoginView? = null
    private var service: LoginService? = null

    /**
     * True from the moment login starts until resetLoading runs after the access-key or bind
     * result, so a second login call meanwhile is dropped.
     */
    private var requesting = false
    /**
     * Set by subclasses when a login tap begins; cleared by resetLoading, stopLoading or the
     * no-network branch of startWeChatAuth.
     */
    protected var loading = false

    /**
     * Filled by readPhoneNumber about one second after attach and null until then, so a login that
     * finishes earlier goes straight to main and skips the bind check.
     */
    private var phoneNumber: String? = null

    /**
     * On true, a valid phone routes through checkBindMaster, whose callback hides loading and
     * navigates; otherwise it navigates here directly. Either way user info is reloaded. On false
     * or null it reports a user error with the code and resets loading without navigating.
     */
    private fun handleLoginResult(code: String?, result: Boolean?) {
        if (result == true) {
            // A null number becomes an empty string so isValidPhone receives a non-null value.
            val existingPhone = phoneNumber ?: ""
            if (StringUtils.isValidPhone(existingPhone)) {
                Logger.log(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()) + existingPhone
                )
                checkBindMaster(existingPhone)
            } else {
                resetLoading()
                view?.goMain()
            }
            loadUserInfo()
        } else {
            reportUserError(
                code,
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            resetLoading()
        }
    }

    /**
     * Emits once after 1000 ms. RxJava's delay runs on the computation scheduler by default, so
     * readPhoneNumber runs off the main thread. The emitted 1 is ignored.
     */
    @SuppressLint("CheckResult")
    private fun scheduleFetchPhone() {
        disposables?.add(Observable.just(1)
            .delay(1000, TimeUnit.MILLISECONDS)
            .subscribe { readPhoneNumber(it) })
    }

    /**
     * Any exception is swallowed and leaves the stored number unchanged. A non-empty number also
     * triggers a device report. Null or empty results are still stored.
     */
    private fun readPhoneNumber(integer: Int) {
        try {
            val phoneNumber = DeviceHelper.phoneNumber()
            Logger.log(
                TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()) + phoneNumber
            )
            if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
                service?.reportDevice()
            }
            this.phoneNumber = phoneNumber
        } catch (e: Exception) {
        }
    }

    private fun checkBindMaster(phone: String) {
        service?.fetchBindMaster(phone) { onBindChecked(it) }
    }

    /**
     * Navigation happens whatever the bind result is; DeviceHelper.clear runs only when the result
     * is true.
     */
    private fun onBindChecked(result: Boolean?) {
        resetLoading()
        view?.goMain()
        if (result == true) {
            DeviceHelper.clear()
        }
    }

    /**
     * Clearing requesting as well as loading lets a new login begin after a failure or a cancel.
     */
    private fun resetLoading() {
        view?.hideLoading()
        loading = false
        requesting = false
    }

    /**
     * The result is applied by UserInfoObserver independently of navigation, and the subscription
     * is tied to the shared disposables.
     */
    private fun loadUserInfo() {
        ApiLoader.getUserInfo()
            .subscribe(UserInfoObserver(disposables))
    }

    /**
     * Returns at once while a previous call is pending. The callback feeds handleLoginResult,
     * where requesting is eventually cleared.
     */
    fun login(code: String?) {
        if (requesting) return
        requesting = true
        service?.fetchAccessKey(code) { result -> handleLoginResult(code, result) }
    }

    abstract fun onLogin()

    abstract fun onGuestLogin()

    protected abstract fun onViewReady()

    /**
     * Fields are assigned first so WeChat responses and the delayed read find them. disposables
     * must be set before scheduleFetchPhone, because with a null container the safe call skips the
     * subscription entirely. onViewReady runs last.
     */
    fun attach(v: LoginView, disposable: CompositeDisposable, service: LoginService) {
        this.view = v
        this.disposables = disposable
        this.service = service
        WXEntryActivity.add(this)
        scheduleFetchPhone()
        onViewReady()
    }

    /**
     * With a network connection it shows loading until onResp or the login result hides it.
     * Without one it shows a toast and clears loading without touching the indicator.
     */
    protected open fun startWeChatAuth() {
        if (NetworkHelper.isConnected()) {
            view?.showLoading()
            WeChatAuthManager.instance().start()
        } else {
            ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            loading = false
        }
    }

    protected abstract fun onAuthCode(code: String?)

    override fun onReq(baseReq: BaseReq) {
        // no-op
    }

    /**
     * Only SendAuth responses are handled. Success passes the code on only when the state matches
     * WeChatAuthManager.state. A user cancel and any other error reset loading and show different
     * toasts.
     */
    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> if (WeChatAuthManager.state == resp.state) {
                    ToastUtil.show(BaseApp.instance().getString(R.string.auth_wx_succeed))
                    onAuthCode(resp.code)
                }

                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    resetLoading()
                    ToastUtil.show(
                        StringDecoder.decode(
                            byteArrayOf(), byteArrayOf()
                        )
                    )
                }

                else -> {
                    resetLoading()
                    ToastUtil.show(
                        StringDecoder.decode(
                            byteArrayOf(), byteArrayOf()
                        )
                    )
                }
            }
        }
    }

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Unregistering stops later WeChat responses from reaching this presenter; subclasses that
     * override it must call super.
     */
    open fun detach() {
        WXEntryActivity.remove(this)
    }

    /**
     * Keeps the indicator visible while a login request is still in flight; only the loading flag
     * is cleared then.
     */
    fun stopLoading() {
        loading = false
        if (!requesting) view?.hideLoading()
    }

    /**
     * Updates the stored user only when both the info and a saved access key exist, and passes the
     * existing key back in alongside the new profile fields.
     */
    class UserInfoObserver(disposable: CompositeDisposable?) : BaseObserver<VmUserInfo>(disposable) {
        override fun onSuccess(vmUserInfo: VmUserInfo?) {
            vmUserInfo?.let {
                App.user().accessKey?.let { ak ->
                    App.user().update(
                        ak,
                        it.mobile,
                        it.photoUrl,
                        it.nickName,
                        it.createTime,
                        it.isRestricted
                    )
                }
            }
        }
    }

}
