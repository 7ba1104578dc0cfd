package com.galvavel.firtree.about_cocos.pager

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import adcallback.AdListener
import ads.controller.SplashAdController
import app.core.NetworkEnv
import app.core.PermissionHelper
import app.remote.SplashType
import codec.StringDecoder
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.base.BaseAdaptActivity
import com.galvavel.firtree.about_cocos.pager.initialize.ConfigContext
import com.galvavel.firtree.about_cocos.pager.initialize.SplashView
import com.galvavel.firtree.about_cocos.pager.login.LoginActivity
import com.galvavel.firtree.about_cocos.pop.NDialog
import com.galvavel.firtree.remote.model.VmConf
import com.galvavel.firtree.support_tech.browser.BrowserActivity
import org.cocos2dx.javascript.AppActivity

/**
 * 冷启动页：隐私提示、权限、开屏广告，然后进入登录或游戏
 */
class SplashActivity : BaseAdaptActivity(), SplashView {

    private var configContext: ConfigContext? = null
    private val handler = Handler(Looper.getMainLooper())
    private var dispatched = false

    override fun getLayoutId(): Int = R.layout.layout_splash

    override fun shouldCheckTaskRoot(): Boolean = true

    override fun initView() {
        configContext = ConfigContext(lifecycle)
        configContext?.attachView(this)
    }

    // 首次打开的隐私提示，同意后开始初始化
    override fun showPermissionHit() {
        NDialog.showFirstOpenHint(this, object : NDialog.Callback {
            override fun onConfirm() {
                BrowserActivity.start(this@SplashActivity, NetworkEnv.getNetworkTypeLabel())
            }

            override fun onCancel() {
                BrowserActivity.start(this@SplashActivity, NetworkEnv.getNetworkType())
            }
        }) { configContext?.prepare() }
    }

    override fun applyForPermission() {
        PermissionHelper.requestPermissions(this)
    }

    fun afterPermissionGranted() {
        configContext?.start(true)
    }

    // 冷启开屏广告，结束（或超时）后继续分发
    override fun showSplash(shown: Boolean) {
        handler.postDelayed({ dispatchState(shown) }, VmConf.loadConf().splashAdTimeOut)
        SplashAdController.create(
            this,
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            0,
            findViewById<ViewGroup>(R.id.splash_container),
            SplashType.COLD,
            object : AdListener {
                override fun onFinish() = dispatchState(shown)
            }
        ).setLoadCallback { handler.removeCallbacksAndMessages(null) }
            .setFailCallback { dispatchState(shown) }
            .show()
    }

    private fun dispatchState(shown: Boolean) {
        if (dispatched || isFinishing) return
        dispatched = true
        handler.removeCallbacksAndMessages(null)
        configContext?.dispatchState(0, shown)
    }

    override fun goLogin(tracked: Boolean) {
        LoginActivity.start(this, tracked)
        finish()
    }

    override fun goMainGame() {
        AppActivity.start(this)
        finish()
    }

    // 锁定设备进入游戏的锁定模式（游戏从设备信息里读取锁定状态）
    override fun goPlant() {
        AppActivity.start(this)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PermissionHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        PermissionHelper.clearCallbacks()
        super.onDestroy()
    }

    companion object {
        // 在新的任务栈里重新开始
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
