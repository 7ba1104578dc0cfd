/*
 * AppCompat counterpart of the platform base activity with the same onCreate sequence. The steps
 * are an optional early finish off task root, the layout, the registry set to CREATED and
 * ActivityStack registration. Then come a fresh CompositeDisposable, immersion bar styling,
 * optional launch tracking, and finally initView and initData. It also implements CustomAdapt, so
 * AutoSize scales layouts against a 360 dp width. onStart moves the registry to STARTED; onDestroy
 * unregisters from ActivityStack and disposes the subscriptions but leaves the registry state
 * unchanged.
 */
package com.galvavel.firtree.about_cocos.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.android.base.helper.Logger
import com.android.base.helper.TitleBar
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.galvavel.firtree.R
import io.reactivex.disposables.CompositeDisposable
import app.capture.ActivityStack
import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseAdaptActivity : AppCompatActivity(), CustomAdapt {

    /**
     * Created on the first actionbar call and reused, so later calls ignore withBackButton.
     */
    private var actionBar: TitleBar.Builder? = null
    var lifecycleRegistry: LifecycleRegistry? = null
    @JvmField
    var disposable: CompositeDisposable? = null

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected fun initData() {
    }

    @JvmOverloads
    fun actionbar(withBackButton: Boolean = true): TitleBar.Builder? {
        if (actionBar == null) {
            actionBar = TitleBar.attach(this)
            if (withBackButton && actionBar != null) {
                // A back click finishes this activity through the companion helper.
                actionBar?.setBackIcon(R.mipmap.ic_back)?.setOnBackClickListener({ v ->
                    onNavigationClick(this, v)
                })
            }
        }
        return actionBar
    }

    override fun isImmersive(): Boolean = true

    /**
     * When true, onCreate may finish a non-root instance before any setup runs.
     */
    protected open fun shouldCheckTaskRoot(): Boolean = false

    protected open fun shouldTrackLaunch(): Boolean = true

    protected fun setupImmersionBar() {
        // This branch is taken while isImmersive stays true; the other one adds fitsSystemWindows
        // and a white status bar.
        if (isImmersive()) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).navigationBarEnable(true).fullScreen(true).navigationBarAlpha(0.2f).statusBarDarkFont(true).init()
        } else {
            ImmersionBar.with(this).navigationBarEnable(true).fitsSystemWindows(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).statusBarColor(R.color.white).navigationBarAlpha(0.2f).statusBarDarkFont(true).fullScreen(true).init()
        }
    }

    /**
     * Returns the view with this id cast to T, or null when none is found.
     */
    protected fun <T : View> findView(id: Int): T? {
        return super.findViewById<T>(id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldCheckTaskRoot() && !isTaskRoot()) {
            val intent = getIntent()
            if (intent != null) {
                val action = intent.action
                // && binds tighter than ||: the activity finishes if it was brought to front, or
                // if both the decoded category and the action match.
                if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 || intent.hasCategory(codec.StringDecoder.decode(byteArrayOf(), byteArrayOf())) && codec.StringDecoder.decode(byteArrayOf(), byteArrayOf()) == action) {
                    finish()
                    return
                }
            }
        }
        setContentView(getLayoutId())
        // Keeps a registry that getLifecycle may already have created during super.onCreate.
        lifecycleRegistry = lifecycleRegistry ?: LifecycleRegistry(this)
        lifecycleRegistry?.setCurrentState(Lifecycle.State.CREATED)
        ActivityStack.addActivity(this)
        disposable = CompositeDisposable()
        setupImmersionBar()
        if (shouldTrackLaunch()) {
            Logger.log(codec.StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            tracking.LaunchTracker.track()
        }
        // initView is called after the layout, registry, disposable and bar styling are in place.
        initView()
        initData()
    }

    protected override fun onDestroy() {
        // Removes the entry added by addActivity in onCreate.
        ActivityStack.removeActivity(this)
        super.onDestroy()
        if (disposable != null) {
            disposable?.dispose()
            disposable?.clear()
        }
        disposable = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry?.setCurrentState(Lifecycle.State.STARTED)
    }

    fun startActivity(activityClass: Class<*>?) {
        startActivity(Intent(this, activityClass))
    }

    fun startActivity(activityClass: Class<*>, bundle: Bundle?) {
        val intent = Intent()
        intent.setClass(this, activityClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * With width as the base, AutoSize treats getSizeInDp as the design width: 360 dp spans the
     * screen, so a 1080 px wide screen gets 3 px per dp.
     */
    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun getSizeInDp(): Float {
        return 360.0f
    }

    /**
     * Creates the registry lazily, so a Lifecycle is available even before onCreate.
     */
    override fun getLifecycle(): Lifecycle {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = LifecycleRegistry(this)
        }
        return lifecycleRegistry!!
    }

    companion object {
        /**
         * Finishes the given activity and serves as the back-button handler set in actionbar.
         */
        private fun onNavigationClick(baseAdaptActivity: BaseAdaptActivity, view: View) {
            baseAdaptActivity.finish()
        }
    }
}
