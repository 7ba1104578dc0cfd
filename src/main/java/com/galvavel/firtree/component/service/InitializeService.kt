/*
 * Starts screen-capture monitoring off the main thread. start() sends an intent carrying
 * startAction to this IntentService, and onHandleIntent runs init only for that action. If
 * startService throws, Oreo and later fall back to InitializeJobService, while older versions just
 * report the exception.
 */
package com.galvavel.firtree.component.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import app.capture.MediaObserverRegistry
import app.capture.ResultListener
import app.capture.ScreenRecordLimiter
import app.capture.CrashReporter
import app.info.BuildInfo
import codec.StringDecoder
import com.galvavel.firtree.application.App

class InitializeService : IntentService(StringDecoder.decode(byteArrayOf(), byteArrayOf())) {
    companion object {

        private val startAction = StringDecoder.decode(byteArrayOf(), byteArrayOf())

        fun start(context: Context) {
            val serviceIntent = Intent(context, InitializeService::class.java)
            try {
                serviceIntent.action = startAction
                context.startService(serviceIntent)
            } catch (e: Exception) {
                e.printStackTrace()
                // On Oreo or later the job path is tried instead, and scheduleJob reports e only
                // if scheduling fails.
                if (BuildInfo.isOreoOrLater) {
                    InitializeJobService.scheduleJob(context, e)
                } else {
                    CrashReporter.reportException(e)
                }
            }
        }

        // 截屏/录屏监控：注册媒体库监听，记录首次启动时间，拉取限制规则后给当前页面设置防截屏
        // (也由 InitializeJobService 在服务启动不了时执行)
        fun init(context: Context) {
            MediaObserverRegistry.registerObservers(context)
            ScreenRecordLimiter.saveFirstLaunch(System.currentTimeMillis())
            // onSuccess and onResult both call applySecureFlag, so the pvFlagStored value is not
            // examined here.
            ScreenRecordLimiter.fetchLimit(object : ResultListener {
                override fun onSuccess() = applySecureFlag()

                override fun onResult(pvFlagStored: Boolean) = applySecureFlag()
            })
        }

        private fun applySecureFlag() {
            // Nothing happens when there is no current activity.
            App.instance().liftManager.currentActivity?.let { ScreenRecordLimiter.applySecureFlag(it) }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            val action = it.action
            // Intents with any other action, and null intents, are ignored.
            if (startAction == action) {
                init(applicationContext)
            }
        }
    }
}
