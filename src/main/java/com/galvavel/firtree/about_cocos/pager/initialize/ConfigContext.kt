/*
 * Binds the startup presenter to a Lifecycle. Construction registers the observer, creates the
 * disposable container and picks the presenter from channel prefix flags; every branch currently
 * yields ChannelInit. Callers attach a view, then call prepare to continue after permission, or
 * start with the agreement flag. dispatchState forwards a routing tick. ON_DESTROY ends the splash
 * and clears and drops the disposables, after which attachView does nothing.
 */
package com.galvavel.firtree.about_cocos.pager.initialize

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.android.base.helper.Logger
import com.galvavel.firtree.application.App

import io.reactivex.disposables.CompositeDisposable

import app.capture.ToggleStore
import codec.StringDecoder
import app.core.ConfigFlags
import sdk.SdkInitializer

/**
 * Description: APP启动 初始化调度器
 */
class ConfigContext(private val lifecycle: Lifecycle) : LifecycleObserver {

    // manage subscription it for mvp
    private var disposables: CompositeDisposable?
    private var initDelegate: SplashPresenter

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() = Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() = Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    /**
     * The Int delay is widened to Long; showAd becomes the presenter's isAgree.
     */
    fun dispatchState(delay: Int, showAd: Boolean) = initDelegate.onTimerTick(delay.toLong(), showAd)

    /**
     * The splash is ended before subscriptions are cleared; the container is then nulled so no
     * view can be attached again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        initDelegate.onSplashEnd()
        disposables?.clear()
        disposables = null
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    /**
     * SDK init is skipped for prefix C, and its exceptions are only printed so the rest still
     * runs. ToggleStore is disabled before onPermissionGranted, so a later onAttach skips the
     * permission hint.
     */
    fun prepare() {
        if (!ConfigFlags.matchesPrefixC()) {
            try {
                SdkInitializer.init()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        ToggleStore.setEnabled(false)
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), false)
        initDelegate.onPermissionGranted()
    }

    fun start(isAgree: Boolean) = initDelegate.onAgreementChanged(isAgree)
    fun attachView(view: SplashView?) {
        // Silently ignored for a null view or after destroy.
        if (view != null && disposables != null) initDelegate.attach(view, disposables!!)
    }

    companion object {
        @JvmField
        val TAG = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }

    init {
        lifecycle.addObserver(this)
        disposables = CompositeDisposable()
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()) + App.configRemb())
        initDelegate = if (ConfigFlags.matchesPrefixC()) {
            ChannelInit()
        } else if (ConfigFlags.matchesPrefixB()) {
            ChannelInit()
        } else if (ConfigFlags.matchesPrefixA()) {
            ChannelInit()
        } else if (ConfigFlags.matchesPrefixE()) {
            ChannelInit()
        } else if (ConfigFlags.matchesPrefixD()) {
            ChannelInit()
        } else {
            ChannelInit()
        }
    }
}
