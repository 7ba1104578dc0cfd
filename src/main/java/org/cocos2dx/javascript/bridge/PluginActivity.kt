/*
 * Base game activity that adds overlays on the Cocos mFrameLayout: a cover image from onCreate
 * until hideBackground, a bottom banner and a positioned image ad. Each ad is held as a container
 * plus ImageAdLoader pair. Each show call first runs its hide, so at most one banner and one image
 * ad exist, and hide destroys the ad before removing its container. logout and reLogin end the
 * session and return to the login screen.
 */
package org.cocos2dx.javascript.bridge

import ads.AdRegistry
import ads.controller.ImageAdLoader
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.pager.login.LoginActivity
import com.galvavel.firtree.about_cocos.pop.NDialog
import com.galvavel.firtree.application.App
import org.cocos2dx.lib.Cocos2dxActivity

/**
 * 游戏页面：游戏加载完前的背景、Banner 与原生图片广告、退出登录
 */
open class PluginActivity : Cocos2dxActivity() {

    private var background: View? = null
    private var bannerContainer: FrameLayout? = null
    private var bannerLoader: ImageAdLoader? = null
    private var adImageContainer: FrameLayout? = null
    private var adImageLoader: ImageAdLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 游戏加载完成前盖在游戏上的背景
        background = ImageView(this).apply {
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(R.mipmap.ic_launcher)
        }
        // Added after super.onCreate, so the cover sits above the game view within mFrameLayout.
        mFrameLayout.addView(background, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun hideBackground() {
        background?.let { mFrameLayout.removeView(it) }
        background = null
    }

    /** 底部 Banner */
    fun showBanner(posName: String?) {
        hideBanner()
        val container = FrameLayout(this)
        mFrameLayout.addView(
            container,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        )
        bannerContainer = container
        // The width is the screen width in dp, and 0 is passed as the height.
        bannerLoader = ImageAdLoader.create(
            this, posName, 0, container, AdRegistry.defaultSlotId(),
            toDp(resources.displayMetrics.widthPixels), 0
        ).loadImageAd(true)
    }

    fun hideBanner() {
        bannerLoader?.destroyAd()
        bannerLoader = null
        bannerContainer?.let { mFrameLayout.removeView(it) }
        bannerContainer = null
    }

    /** 在游戏给出的区域（像素）里展示原生图片广告 */
    fun showAdImage(left: Int, top: Int, right: Int, bottom: Int, posName: String?) {
        hideAdImage()
        val container = FrameLayout(this)
        // Example: left 100, top 200, right 700, bottom 500 gives a 600×300 px box placed by
        // margins; at density 2 the ad gets 300×150 dp.
        val params = FrameLayout.LayoutParams(right - left, bottom - top)
        params.leftMargin = left
        params.topMargin = top
        mFrameLayout.addView(container, params)
        adImageContainer = container
        adImageLoader = ImageAdLoader.create(
            this, posName, 0, container, AdRegistry.defaultSlotId(),
            toDp(right - left), toDp(bottom - top)
        ).loadImageAd(true)
    }

    fun hideAdImage() {
        adImageLoader?.destroyAd()
        adImageLoader = null
        adImageContainer?.let { mFrameLayout.removeView(it) }
        adImageContainer = null
    }

    fun logout() {
        App.logout()
        LoginActivity.start(this, false)
        finish()
    }

    fun reLogin() {
        // The dialog's callback runs logout, which clears the session through App.logout, opens
        // LoginActivity and finishes this activity.
        NDialog.showReLogin(this) { logout() }
    }

    /**
     * Example: 1080 px at density 3.0 gives 360 dp, and the value is rounded rather than
     * truncated.
     */
    private fun toDp(px: Int): Int = Math.round(px / resources.displayMetrics.density)
}
