package com.galvavel.firtree.application

import android.content.Intent
import android.content.IntentFilter
import com.android.base.application.BaseApp
import com.android.base.helper.Logger
import com.galvavel.firtree.component.broadcast.AppInstallReceiver
import com.galvavel.firtree.component.broadcast.ReceiverHomeWatcher
import com.galvavel.firtree.data.AppConfigRemb
import com.galvavel.firtree.notification.MainNotificationServices
import session.SessionManager

/**
 * 进程入口：前后台切换（热启开屏）、当前用户与本地配置
 */
class App : BaseApp() {

    lateinit var liftManager: LiftManager
        private set

    private val user: User by lazy { User.loadUser() }
    private val configRemb: AppConfigRemb by lazy { AppConfigRemb.getInstance() }

    private var mainServicesStarted = false

    override fun onCreate() {
        super.onCreate()
        liftManager = LiftManager(this)
    }

    // 常驻通知、安装监听与 Home 键监听，每个进程只启动一次
    fun startMainServices() {
        if (mainServicesStarted) return
        mainServicesStarted = true
        startService(Intent(this, MainNotificationServices::class.java))
        registerReceiver(AppInstallReceiver(), IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addDataScheme("package")
        })
        registerReceiver(ReceiverHomeWatcher(), IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    companion object {
        @JvmStatic
        var isAppForeground = false

        @JvmStatic
        fun instance(): App = BaseApp.instance() as App

        @JvmStatic
        fun user(): User = instance().user

        @JvmStatic
        fun userId(): String = user().userId ?: ""

        @JvmStatic
        fun configRemb(): AppConfigRemb = instance().configRemb

        @JvmStatic
        fun logout() {
            user().logout()
            SessionManager.instance.clear()
        }

        @JvmStatic
        fun setShowLog(show: Boolean) {
            Logger.showLog = show
        }

        // 用户所在地区受限（服务端下发）
        @JvmStatic
        fun isRestrict(): Boolean = user().isRestricted

        // 游客：没有用微信登录过
        @JvmStatic
        fun isAnonymous(): Boolean = user().wxCode.isNullOrEmpty()
    }
}
