package com.galvavel.firtree.component.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import app.capture.CrashReporter
import app.info.BuildInfo
import codec.StringDecoder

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
                if (BuildInfo.isOreoOrLater) {
                    InitializeJobService.scheduleJob(context, e)
                } else {
                    CrashReporter.reportException(e)
                }
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            val action = it.action
            if (startAction == action) {
                init()
            }
        }
    }

    private fun init() {
    }
}
