package com.android.base.helper

object TimeUtil {

    /** Countdown label: the whole seconds left, e.g. "15s". */
    @JvmStatic
    fun formatCountdown(millis: Long): String = "${millis / 1000}s"
}
