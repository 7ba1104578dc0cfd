package com.android.base.application

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.android.base.broadcast.BatteryReceiver

/**
 * Base of the process Application: keeps the one instance for [instance] and listens to the battery.
 */
open class BaseApp : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This is set before onCreate, so code run during startup can already call instance.
        app = this
    }

    override fun onCreate() {
        super.onCreate()
        // The battery intent is sticky, so registering delivers the current state straight away.
        registerReceiver(BatteryReceiver(), IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    companion object {
        private lateinit var app: BaseApp

        @JvmStatic
        fun instance(): BaseApp = app
    }
}
