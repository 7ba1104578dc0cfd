/*
 * Drives the splash startup sequence: it first waits for the permission hint to be cleared, then
 * runs SDK setup and a lock check, and then either asks for permission or moves on. Moving on
 * means counting launches, reporting settings, scheduling the initialize service and location, and
 * fetching an access key and the remote config. Whether config succeeds or fails, the path ends in
 * initFlow, which shows the splash or routes straight through onTimerTick. Requests are bound to
 * the inherited disposables, and the inherited view must be set, since some calls dereference it
 * with !!.
 */
package com.galvavel.firtree.about_cocos.pager.initialize

import android.os.Handler
import android.os.Looper

import com.android.base.application.BaseApp
import com.android.base.helper.DeviceHelper
import com.android.base.helper.Logger
import com.android.base.helper.Pref
import com.android.base.net.exception.ApiException
import com.galvavel.firtree.application.App
import com.galvavel.firtree.check.CheckPolicy
import com.galvavel.firtree.check.InitCheck
import com.galvavel.firtree.component.service.InitializeService
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.loader.ApiLoader
import com.galvavel.firtree.remote.loader.ConfigLoader
import com.galvavel.firtree.remote.model.VmAccessKey
import com.galvavel.firtree.remote.model.VmConf

import app.analytics.EventReporter
import app.capture.CrashReporter
import app.capture.ToggleStore
import codec.StringDecoder
import app.core.ConfigFlags
import app.core.LocationManager
import event.ConfigNotifier
import sdk.SdkInitializer
import stats.StatsHelper
import util.StringUtils

/**
 * Description: APP 初始化流程实现
 */
class ChannelInit : SplashPresenter() {

    /**
     * While ToggleStore is enabled, only the hint is shown and nothing else starts;
     * ConfigContext.prepare disables it and calls onPermissionGranted, which resumes here through
     * initPermissions.
     */
    override fun onAttach() {
        // 检测是否有权限提示页面
        if (ToggleStore.isEnabled()) {
            view!!.showPermissionHit()
        } else {
            initPermissions()
        }
    }

    // 初始化项目框架
    private fun initFlow(isAgree: Boolean) {
        // The count is read before routing and written back as openCounts + 1 afterwards, so the
        // decision sees the value from before this launch.
        val openCounts: Int = Pref.getInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0)
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), isAgree, openCounts, VmConf.loadConf().isShowAd, App.configRemb().isSplashDisabled())
        if (isAgree || ConfigFlags.isReviewMode()) {
            onTimerTick(800, isAgree)
        } else {
            // isShowAd works as a numeric threshold. For example, with a threshold of 2 and splash
            // not disabled, stored counts 0 and 1 route at once, while 2 or more show the splash.
            if (openCounts >= VmConf.loadConf().isShowAd
                && !App.configRemb().isSplashDisabled()
            ) {
                showSplashScreen(isAgree)
            } else {
                onTimerTick(800, isAgree)
            }
        }
        // This write and the event report run whichever branch was taken above.
        Pref.edit()
            .putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), openCounts + 1).apply()
        EventReporter.reportSingle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        if (!ConfigFlags.isReviewMode()) {
            (BaseApp.instance() as App).startMainServices()
        }
    }

    /**
     * Outside review mode, preInit runs again with the agreement flag; initPermissions already ran
     * it once with false. startMainFlow runs in every case.
     */
    override fun onAgreementChanged(isAgree: Boolean) {
        if (!ConfigFlags.isReviewMode()) {
            preInit(isAgree)
        }
        startMainFlow()
    }

    override fun onPermissionGranted() {
        initPermissions()
    }

    /**
     * Throws if no view is attached, unlike the view?. calls elsewhere.
     */
    private fun showSplashScreen(isAgree: Boolean) = view!!.showSplash(isAgree)

    // 初始化权限
    private fun initPermissions() {
        // SDK init and preInit(false) happen before the lock check, so they run even when the
        // check ends in a permission request.
        SdkInitializer.init()
        preInit(false)
        checkLockThenContinue(true)
    }

    // 检查通过后继续初始化，否则申请权限
    private fun checkLockThenContinue(applyPermission: Boolean) {
        // When isForced accepts the result, onAgreementChanged receives applyPermission, which is
        // true from initPermissions. Otherwise the flow stops at the permission request until
        // onPermissionGranted restarts it.
        InitCheck.checkLock { result: Boolean ->
            if (CheckPolicy.instance.isForced(result)) {
                onAgreementChanged(applyPermission)
            } else {
                view?.applyForPermission()
            }
        }
    }

    /**
     * Called from ConfigContext.destroy, so location listeners do not outlive the splash.
     */
    override fun onSplashEnd() {
        LocationManager.clearListeners()
    }

    private fun startMainFlow() {
        StatsHelper.setup()
        val openCount: Int = Pref.getInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0)
        Pref.edit()
            .putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), openCount + 1)
            .apply() // 累计打开的次数
        App.setShowLog(
            Pref.getBoolean(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                false
            )
        )
        // Reporting, SDK init, the delayed service start and location are skipped while first
        // launch is pending; fetchForUser runs either way.
        if (!ConfigFlags.isFirstLaunchPending()) {
            // 上报设置
            EventReporter.reportConfig()
            EventReporter.reportLabeledPair(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                if (DeviceHelper.isDeveloperOptionsEnabled())
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                else StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
            SdkInitializer.init()
            // The initialize service starts on the main looper 3000 ms after this point.
            Handler(Looper.getMainLooper())
                .postDelayed(
                    { startInitializeService() },
                    3000L
                )

            // 定位
            LocationManager.startLocation()
        }
        fetchForUser() // 获取配置
    }

    private fun fetchForUser() {
        // Without a stored key, one is requested first and config then loads with true; with a
        // key, config loads with false.
        if (StringUtils.isEmpty(App.user().accessKey)) {
            requestAccessKey(0)
        } else {
            fetchConfig(false)
        }
    }

    /**
     * count is the attempt number. A failure at 0 retries once with 1, and a second failure
     * reports the error, passes it to BaseObserver and still continues. Success continues even
     * when no key came back, after reportError. Both paths call fetchConfig(true).
     */
    private fun requestAccessKey(count: Int) {
        ApiLoader.getAccessKey()
            .subscribe(object : BaseObserver<VmAccessKey?>(disposables) {
                override fun onSuccess(vmAccessKey: VmAccessKey?) {
                    vmAccessKey?.accessKey?.let { App.user().setAccessKey(it).save() }
                    if (vmAccessKey?.accessKey == null) { // 处理不正常情况
                        reportError()
                    }
                    Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + !StringUtils.isEmpty(App.user().accessKey) + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + (vmAccessKey?.accessKey != null))
                    fetchConfig(true)
                }

                override fun onFailure(e: ApiException) {
                    if (count == 0) {
                        requestAccessKey(1)
                    } else {
                        reportError()
                        super.onFailure(e)
                        fetchConfig(true)
                    }
                    // This runs on every failure, including the one that triggers the retry, and
                    // the message carries the attempt number.
                    CrashReporter.reportException(Exception(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + count + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + e.displayMessage))
                }
            })
    }

    @Synchronized
    override fun onTimerTick(ms: Long, isAgree: Boolean) {
        /*
        1: 需要锁机
        2.1 没有激活 展示登录
        2.2 激活过 未登录 展示登录
        2.3 激活过 登录过 展示首页
         */
        if (InitCheck.getLockEnabled()) {
            view?.goPlant()
        } else if (!isAgree
            && !StringUtils.isEmpty(App.user().userId)
            && !App.isAnonymous()
        ) {
            view?.goMainGame()
        } else {
            view?.goLogin(false)
        }
    }

    /**
     * finishAd is forwarded unchanged as initFlow's isAgree, and both outcomes notify
     * ConfigNotifier and continue, so a failed config load never blocks startup.
     */
    private fun fetchConfig(finishAd: Boolean) {
        ConfigLoader.loadConfig()
            .subscribe(object : BaseObserver<VmConf?>(disposables) {
                override fun onSuccess(vmConf: VmConf?) { // config
                    vmConf?.prepare()
                    // The shenHe value is parsed into a switch and stored in App.configRemb before
                    // listeners hear the config is loaded, so they read the new switch.
                    val enableConfig = parseSwitch(vmConf?.shenHe)
                    Logger.log(
                        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + enableConfig
                    )
                    App.configRemb()
                        .setSwitch(enableConfig).getRememberable()
                    ConfigNotifier.instance.notifyLoaded()
                    initFlow(finishAd)
                }

                override fun onFailure(e: ApiException) {
                    ConfigNotifier.instance.notifyLoaded()
                    initFlow(finishAd)
                }
            })
    }

    private fun startInitializeService() {
        InitializeService.start(BaseApp.instance())
    }
}
