package com.android.base.helper

import android.util.Log

/**
 * Debug log. Writes only while [showLog] is on (App.setShowLog switches it).
 */
object Logger {

    private const val TAG = "Logger"

    @JvmStatic
    var showLog: Boolean = false

    /** Logs the values joined into one line. */
    @JvmStatic
    fun log(vararg values: Any?) {
        if (showLog) Log.d(TAG, values.joinToString(""))
    }

    @JvmStatic
    fun d(tag: String, msg: String?) {
        if (showLog) Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun d(msg: String?) = d(TAG, msg)
}
