/*
 * Runs the login screen. initView connects the logo, two text links, the agreement checkbox and
 * the login button to onClick, then binds a LoginContext with this activity as its LoginView. A
 * tap on the button or the logo starts a login only when the checkbox is ticked. If the box is not
 * ticked, a logo tap opens a protocol dialog, and its confirm ticks the box and continues. When
 * goMain is called, the activity leaves at once if CheckPolicy reports safe, or after
 * reportAndRecheckLock calls done. Back presses either finish the activity or need two presses
 * within one second to clear the activity stack.
 */
package com.galvavel.firtree.about_cocos.pager.login

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import app.analytics.EventReporter
import app.capture.ActivityStack
import app.core.ConfigFlags
import app.core.EventBusHelper
import app.core.NetworkEnv

import codec.StringDecoder

import com.android.base.helper.Loading
import com.android.base.helper.Logger
import com.android.base.helper.ToastUtil
import com.android.base.helper.ViewUtil
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.base.BaseAdaptActivity
import com.galvavel.firtree.about_cocos.pager.EasterAggActivity
import com.galvavel.firtree.about_cocos.pop.NDialog
import com.galvavel.firtree.application.App
import com.galvavel.firtree.check.CheckPolicy
import com.galvavel.firtree.check.InitCheck
import com.galvavel.firtree.check.reportAndRecheckLock
import com.galvavel.firtree.support_tech.browser.BrowserActivity

import startup.AppInit

import org.cocos2dx.javascript.AppActivity

class LoginActivity : BaseAdaptActivity(), View.OnClickListener, LoginView {

    /**
     * Holds the time of the previous back press, which showExitHint compares against
     * DOUBLE_BACK_PERIOD. Starting at 0 makes the first press fall outside the window and show the
     * toast.
     */
    private var lastBackTime: Long = 0
    /**
     * When true, openAppAndFinish skips starting AppActivity and a back press simply finishes. The
     * no-argument start always sets it to true.
     */
    private var launchedDirectly: Boolean = false

    private var agreeCheckBox: CheckBox? = null
    private var loginButton: TextView? = null
    /**
     * Created lazily by getLoading on the root container. handleBack and onDestroy touch it only
     * if it already exists.
     */
    private var loading: Loading? = null
    private var container: ViewGroup? = null

    /**
     * Holds the looping logo pulse so that cancelAnimation can stop it before a restart and on
     * destroy.
     */
    var anim: Animator? = null

    private var loginContext: LoginContext? = null

    override fun getLayoutId(): Int {
        // The layout choice follows the same keyword check that also switches off the two
        // small-screen bottom-margin tweaks.
        return if (isRembEnabled()) R.layout.x_ln_g else R.layout.x_ln
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun getSizeInDp(): Float {
        return 375f
    }

    override fun shouldTrackLaunch(): Boolean {
        return false
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        AppInit.init()
    }

    override fun initView() {
        // A missing extra reads as false, so a plain launch starts AppActivity after login.
        launchedDirectly = intent.getBooleanExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), false)

        container = findView(R.id.m_root)
        val imgLogo = findView<ImageView>(R.id.iv_logo)
        val tvUa = findView<TextView>(R.id.m_cn_b)
        val tvPp = findView<TextView>(R.id.m_cn_c)
        val tvAgree = findView<TextView>(R.id.m_cn_r)
        agreeCheckBox = findView(R.id.m_s)
        // The checkbox starts ticked only if CheckPolicy allows it under the current lock setting.
        agreeCheckBox?.isChecked = CheckPolicy.instance.isAllowed(InitCheck.getLockEnabled())

        loginButton = findView(R.id.m_xx)

        // The logo image and the login button's enabled state in applyStyle both follow this same
        // first-launch flag.
        val loginBg = if (ConfigFlags.isFirstLaunchPending()) {
            R.mipmap.loading_logo_a
        } else {
            R.mipmap.loading_logo_e
        }
        imgLogo?.setImageResource(loginBg)

        // Tapping the agreement text toggles the checkbox, so the label acts like the box itself.
        tvAgree?.setOnClickListener { view -> switchAgreement(this, view) }
        imgLogo?.setOnClickListener(this)
        imgLogo?.let {
            startTouchAnimator(it)
        }

        tvUa?.setOnClickListener(this)
        tvPp?.setOnClickListener(this)

        loginButton?.setOnClickListener(this)

        ViewUtil.setup(loginButton)
        applyStyle()
        EventReporter.reportSingle(StringDecoder.decode(byteArrayOf(), byteArrayOf()))

        // The context is created and bound here, before any click can reach the login branches of
        // onClick.
        loginContext = LoginContext(lifecycle)
        loginContext?.bindView(this)

        imgLogo?.let { adjustImageBottomMargin(it) }
        val agreementSection = findViewById<ImageView>(R.id.m)
        adjustImageTopMargin(agreementSection)

        val agreeImg = findViewById<View>(R.id.m_s)
        adjustViewBottomMargin(agreeImg)

        // Both trigger views must exist before anything is registered. If either is missing the
        // method returns, and nothing else follows.
        val clickView1 = findView<View>(R.id.m_an)
        if(clickView1 == null) return
        val clickView2 = findView<View>(R.id.m_ao)
            ?: return
        EasterAggActivity.setEasterAgg(this, clickView1, clickView2)
    }

    /**
     * Works in dp. A 1920px-tall screen at density 3.0 gives 640dp, which is under 667, so the top
     * margin becomes 14dp, or 42px. Unlike the two bottom-margin methods, this one ignores
     * isRembEnabled.
     */
    private fun adjustImageTopMargin(imageView: ImageView) {
        val height = pxToDp(getScreenHeight())
        if (height < 667) {
            // The view's layout params must be MarginLayoutParams for this cast to succeed.
            val navigationLayoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
            navigationLayoutParams.let {
                it.topMargin = dpToPx(14)
                imageView.setLayoutParams(it)
            }
        }
    }

    private fun adjustViewBottomMargin(view: View) {
        val height = pxToDp(getScreenHeight())
        if (height < 667 && !isRembEnabled()) {
            val navigationLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            navigationLayoutParams.let {
                it.bottomMargin = dpToPx(26)
                view.layoutParams = it
            }
        }
    }

    /**
     * The button is enabled only while the first-launch flag is pending. onClick does not check
     * this state, because it relies on a disabled view not delivering clicks.
     */
    private fun applyStyle() {
        if (ConfigFlags.isFirstLaunchPending()) {
            ViewUtil.enable(loginButton)
        } else {
            ViewUtil.disable(loginButton)
        }
    }

    private fun isRembEnabled(): Boolean {
        return App.configRemb().containsKeyword()
    }

    /**
     * Flips the checkbox held by the given activity; the view argument is not read.
     */
    private fun switchAgreement(activity: LoginActivity, view: View) {
        activity.agreeCheckBox?.let {
            val checked = it.isChecked
            it.isChecked = !checked
        }
    }

    /**
     * Called through LoginView. It logs the CheckPolicy result, then either opens the app right
     * away or waits for reportAndRecheckLock to call done, with the loading indicator shown and
     * hidden around the recheck.
     */
    override fun goMain() {
        Logger.log(
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) + CheckPolicy.instance.isSafe()
        )

        if (CheckPolicy.instance.isSafe()) {
            openAppAndFinish()
        } else {
            reportAndRecheckLock(this, lifecycleScope, StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                showLoading = {
                    showLoading()
                }, hideLoading = {
                    hideLoading()
                }, done = {
                    openAppAndFinish()
                })
        }
    }

    /**
     * Animates two properties of the view from 1.0 to 1.1 and back at the same time. The set's
     * 1500ms duration applies to each child, so one pulse lasts 1.5s, and the infinite repeat
     * keeps it running until cancelAnimation.
     */
    private fun startTouchAnimator(view: View) {
        // Stops any earlier pulse so that two sets never drive the same view.
        cancelAnimation()

        val scaleXAnimator = ObjectAnimator.ofFloat(view, StringDecoder.decode(byteArrayOf(), byteArrayOf()), 1.0f, 1.1f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, StringDecoder.decode(byteArrayOf(), byteArrayOf()), 1.0f, 1.1f, 1.0f)
        scaleXAnimator.repeatCount = ValueAnimator.INFINITE  // 循环无限次
        scaleYAnimator.repeatCount = ValueAnimator.INFINITE  // 循环无限次

        anim = AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
            duration = 1500
            // A cubic Bezier easing with control points (0.32, 0.06) and (0.66, 0.9).
            interpolator = PathInterpolator(0.32f, 0.06f, 0.66f, 0.9f)
            start()
        }
    }

    /**
     * Every successful path ends here. AppActivity opens only for a launch that was not direct,
     * and this activity finishes in both cases.
     */
    private fun openAppAndFinish() {
        if (!launchedDirectly) {
            AppActivity.start(this)
        }
        finish()
    }

    /**
     * Every exit posts to the event bus first, including exits from back presses and from
     * openAppAndFinish.
     */
    override fun finish() {
        EventBusHelper.postPrimary()
        super.finish()
    }

    override fun showLoading() {
        getLoading().show()
    }

    override fun hideLoading() {
        getLoading().hide()
    }

    /**
     * Hides any visible loading before deciding between finishing and the double-press exit.
     */
    private fun handleBack() {
        loading?.hide()
        if (launchedDirectly) {
            finish()
            return
        }
        showExitHint()
    }

    /**
     * Example: presses at t=5000 and t=5800 differ by 800ms, which is within 1000, so the second
     * press clears the activity stack. A single press at t=7000 after one at 5000 only shows the
     * toast. lastBackTime updates on both paths, so each toast press starts a new window.
     */
    private fun showExitHint() {
        val now = System.currentTimeMillis()
        if (now - lastBackTime <= DOUBLE_BACK_PERIOD) {
            ActivityStack.clear()
        } else {
            ToastUtil.showLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        }
        lastBackTime = now
    }

    /**
     * Listeners are removed before cancel so that no cancel or end callbacks run on them.
     */
    private fun cancelAnimation() {
        anim?.let {
            it.removeAllListeners()
            it.cancel()
        }
        anim = null
    }

    /**
     * The button always uses the alternate login. The logo uses the alternate login only while the
     * first-launch flag is pending, and the regular login otherwise.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.m_cn_b -> {
                BrowserActivity.start(this, NetworkEnv.getNetworkType(), NetworkEnv.getNetworkTypeName())
                EventReporter.reportPair(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
            }

            R.id.m_cn_c -> {
                BrowserActivity.start(this, NetworkEnv.getNetworkTypeLabel(), NetworkEnv.getNetworkLabel())
                EventReporter.reportPair(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
                )
            }

            R.id.m_xx -> {
                if (agreeCheckBox?.isChecked == true) {
                    loginContext?.startAlternateLogin()
                } else {
                    ToastUtil.show(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                }
            }

            R.id.iv_logo -> {
                if (agreeCheckBox?.isChecked == true) {
                    if (ConfigFlags.isFirstLaunchPending()) {
                        loginContext?.startAlternateLogin()
                    } else {
                        loginContext?.startLogin()
                    }
                } else {
                    NDialog.showReadProtocol(
                        activity = this,
                        confirm = {
                            agreeCheckBox?.isChecked = true
                            if (ConfigFlags.isFirstLaunchPending()) {
                                loginContext?.startAlternateLogin()
                            } else {
                                loginContext?.startLogin()
                            }
                        }, cancel = {
                            Log.e(
                                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                            )
                        },
                        protocol = {
                            BrowserActivity.start(
                                this,
                                NetworkEnv.getNetworkType(),
                                NetworkEnv.getNetworkTypeName(),
                            )
                        },
                        privacy = {
                            BrowserActivity.start(
                                this,
                                NetworkEnv.getNetworkTypeLabel(),
                                NetworkEnv.getNetworkLabel(),
                            )
                        },
                    )
                }
            }

            else -> {
            }
        }
    }

    /**
     * Stops the infinite pulse and releases the loading view only if it was ever created.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelAnimation()
        loading?.release()
    }

    override fun onBackPressed() {
        handleBack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so the presenter can finish flows it started through another
        // activity.
        loginContext?.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Creates the indicator on first use inside the root container. container must already be set
     * by initView.
     */
    private fun getLoading(): Loading {
        if (loading == null) {
            loading = Loading.create(container)
        }

        return loading!!
    }

    /**
     * Rounds to the nearest dp. For example, 1920px at density 2.625 is 731.4, which rounds to
     * 731.
     */
    private fun pxToDp(px: Int): Int {
        val density = resources.displayMetrics.density
        return Math.round(px / density)
    }

    private fun adjustImageBottomMargin(imageView: ImageView) {
        val height = pxToDp(getScreenHeight())
        if (height < 667 && !isRembEnabled()) {
            val navigationLayoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
            navigationLayoutParams.let {
                // On small screens, when the keyword check fails, the logo's bottom margin becomes
                // 109dp.
                it.bottomMargin = dpToPx(109)
                imageView.setLayoutParams(it)
            }
        }
    }

    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return Math.round(dp * density)
    }

    private fun getScreenHeight(): Int {
        val metrics = resources.displayMetrics
        return metrics.heightPixels
    }

    companion object {
        const val DOUBLE_BACK_PERIOD = 1000L

        /**
         * Always marks the launch as direct, so AppActivity will not be started after login.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, extra: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(StringDecoder.decode(byteArrayOf(), byteArrayOf()), extra)
            context.startActivity(intent)
        }
    }
}
