/*
 * Wraps the login network calls. Each fetch subscribes an observer tied to the shared
 * CompositeDisposable and reports a Boolean through a ResultCallback. AccessKeyObserver saves the
 * WeChat code and access key on the current user, records tracking and posts events before calling
 * back. BindMasterObserver stores the returned amount in preferences when the bind succeeds.
 * reportDevice sends a report whose result is discarded through EmptyObserver.
 */
package com.galvavel.firtree.about_cocos.pager.login

import android.text.TextUtils
import com.android.base.helper.Pref
import com.android.base.helper.ToastUtil
import com.android.base.net.exception.ApiException
import com.galvavel.firtree.R
import com.galvavel.firtree.application.App
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.base.EmptyObserver
import com.galvavel.firtree.remote.loader.ApiLoader
import com.galvavel.firtree.remote.loader.DeviceLoader
import com.galvavel.firtree.remote.loader.FriendLoader
import com.galvavel.firtree.remote.model.VmAccessKey
import com.galvavel.firtree.remote.model.VmBindMaster
import com.tencent.bugly.crashreport.CrashReport
import app.core.EventBusHelper
import codec.StringDecoder
import io.reactivex.disposables.CompositeDisposable
import callback.ResultCallback
import org.greenrobot.eventbus.EventBus
import tracking.Notifier
import tracking.Tracker

/**
 * The container is handed to every observer's base class, so disposing it cancels all pending
 * calls.
 */
class LoginService(private val disposables: CompositeDisposable) {

    fun fetchAccessKey(code: String?, callback: ResultCallback<Boolean>) {
        ApiLoader
            .fetchAccessKey(code)
            .subscribe(AccessKeyObserver(callback, code, disposables))
    }

    fun fetchBindMaster(bindCode: String?, callback: ResultCallback<Boolean>) {
        FriendLoader
            .getBindMaster(bindCode)
            .subscribe(BindMasterObserver(callback, disposables))
    }

    fun reportDevice() {
        DeviceLoader.report(
            StringDecoder.decode(
                byteArrayOf(), byteArrayOf()
            ),
            StringDecoder.decode(
                byteArrayOf(), byteArrayOf()
            )
        ).subscribe(EmptyObserver())
    }

    /**
     * Keeps the WeChat code so it can be saved together with the returned access key.
     */
    class AccessKeyObserver(
        private val callback: ResultCallback<Boolean>, private val wxCode: String?, disposable: CompositeDisposable
    ) : BaseObserver<VmAccessKey>(disposable) {

        override fun onSuccess(vmAccessKey: VmAccessKey?) {
            // A null body counts as a failed login.
            if (vmAccessKey == null) {
                callback.back(false)
                return
            }
            // Success requires a non-empty key, but saving requires only a non-null one, so an
            // empty key is still saved while the callback receives false.
            val success = !TextUtils.isEmpty(vmAccessKey.accessKey)
            vmAccessKey.accessKey?.let {
                App.user()
                    .setWxCode(wxCode)
                    .setAccessKey(it)
                    .setNewUser(vmAccessKey.isRegistered)
                    .save()
            }
            // Tracking and both event posts run even when success is false.
            Tracker.record()
            EventBusHelper.postSecondary()
            EventBus.getDefault().post(
                StringDecoder.decode(
                    byteArrayOf(), byteArrayOf()
                ) + vmAccessKey.accessKey
            )
            // The callback runs before the notification shown for registered users.
            callback.back(success)
            if (vmAccessKey.isRegistered) {
                Notifier.show(
                    StringDecoder.decode(
                        byteArrayOf(), byteArrayOf()
                    ), 3
                )
            }
        }

        /**
         * Base handling runs first, then the caller is told the login failed.
         */
        override fun onFailure(apiException: ApiException) {
            super.onFailure(apiException)
            callback.back(false)
        }

    }

    /**
     * Reports true only for a non-null response whose success flag is set.
     */
    class BindMasterObserver(private val callback: ResultCallback<Boolean>, disposable: CompositeDisposable) : BaseObserver<VmBindMaster>(disposable) {

        override fun onSuccess(vmBindMaster: VmBindMaster?) {
            // The amount is written to preferences and the toast shown only on success.
            if (vmBindMaster != null && vmBindMaster.success) {
                Pref.edit().putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), vmBindMaster.amount).apply()
                ToastUtil.showResource(R.string.bind_success)
            }
            callback.back(vmBindMaster != null && vmBindMaster.success)
        }

        /**
         * The callback fires first, then a RuntimeException carrying the API message is sent to
         * Bugly's caught-exception reporting.
         */
        override fun onFailure(apiException: ApiException) {
            callback.back(false)
            CrashReport.postCatchedException(RuntimeException(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + apiException.message))
        }

    }

}
