/*
 * Each broadcast overwrites the shared level and status held in the companion object.
 */
package com.android.base.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

/**
 * Keeps the last battery level and status from ACTION_BATTERY_CHANGED (registered by BaseApp).
 */
class BatteryReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra keeps the previous value, because the current field is passed as the
        // default; before any broadcast, level is 0 and status is unknown.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, level)
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, status)
    }

    companion object {
        @JvmStatic
        var level: Int = 0
            private set

        @JvmStatic
        var status: Int = BatteryManager.BATTERY_STATUS_UNKNOWN
            private set
    }
}
