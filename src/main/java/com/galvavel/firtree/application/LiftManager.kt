/*
 * Tracks which activity is in front and how long the whole process stays in the foreground, and
 * decides when to put a hot splash screen over the current activity after a return from the
 * background. Construction registers the instance for both per-activity callbacks and process-wide
 * lifecycle events, and those events drive all of its state. On process pause it reports the
 * session and, when the remote hotTime is positive, arms a timer. If the app is still away when
 * the timer fires, hotReady turns true, and the next process start opens SplashHotActivity and
 * cancels any pending timer.
 */
package com.galvavel.firtree.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import app.analytics.EventReporter
import app.core.ConfigFlags
import com.android.base.helper.Logger
import com.galvavel.firtree.about_cocos.pager.SplashActivity
import com.galvavel.firtree.controller.ad.SplashHotActivity
import com.galvavel.firtree.remote.model.VmConf
import codec.StringDecoder

import java.lang.ref.WeakReference

class LiftManager(private val app: App) : LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Set at each process start and read at the next pause to compute the session length.
     */
    private var startTime: Long = 0
    private var hotReady = false
    private var handler: Handler? = null

    init {
        app.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    // Marks the app as ready for a hot splash once the configured time has passed in the background
    private val hotRunnable = Runnable {
        hotReady = true
    }

    /**
     * Reduces to four conditions: a top activity exists, it is not a SplashActivity, the timer has
     * fired, and splash is not disabled in the remembered config. For example, returning onto a
     * non-splash activity after hotTime has elapsed gives true.
     */
    private fun shouldShowSplash(): Boolean {
        val act = topActivity
        return (act == null || act !is SplashActivity) && (act != null && hotReady && !App.configRemb().isSplashDisabled())
    }

    private fun checkSplash() {
        val show = shouldShowSplash()
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()) + show)
        if (show) SplashHotActivity.start(topActivity)
    }

    /**
     * Strong reference set on start and resume, and cleared on destroy only if that same activity
     * is still held here.
     */
    var topActivity: Activity? = null
        private set
    private var activityRef: WeakReference<Activity>? = null

    val currentActivity: Activity?
        get() = activityRef?.get()

    // Activity 生命周期相关
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()) + activity.localClassName)
        activityRef = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (topActivity === activity) topActivity = null
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()) + activity.localClassName)
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()) + activity.localClassName)
    }

    override fun onActivityResumed(activity: Activity) {
        // WeakReference(activity).get() yields the activity itself here, because the caller still
        // holds it.
        topActivity = WeakReference(activity).get()
        activityRef = WeakReference(activity)
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()) + activity.localClassName)
    }

    override fun onActivityStarted(activity: Activity) {
        topActivity = WeakReference(activity).get()
        activityRef = WeakReference(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }
    // end

    // process LifecycleObserver
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        startTime = System.currentTimeMillis()
        // checkSplash runs before the pending timer is removed; removing it afterward stops a late
        // run from setting hotReady while the app is in front.
        checkSplash()
        handler?.apply {
            removeCallbacks(hotRunnable)
            handler = null
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        App.isAppForeground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Cleared first so that a leftover true from an earlier background spell cannot trigger a
        // splash without a new full wait.
        hotReady = false
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        val endTime = System.currentTimeMillis()
        val duration = endTime - startTime
        EventReporter.reportSession(startTime, endTime, duration)
        if(!ConfigFlags.isReviewMode()) {
            val hotTime = VmConf.loadConf().hotTime
            Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()) + hotTime)
            if (hotTime > 0) {
                handler = Handler()
                // hotTime is in seconds, so a value of 30 gives a 30000 ms delay before
                // hotRunnable runs.
                handler?.postDelayed(hotRunnable, (hotTime * 1000).toLong())
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Logger.log(TAG, StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        App.isAppForeground = false
    }

    companion object {
        @JvmField
        val TAG: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }
}
