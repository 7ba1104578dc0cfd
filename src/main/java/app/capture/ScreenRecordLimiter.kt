/*
 * Decides whether activity windows block screen capture, using limits fetched from the server and
 * values kept in private preferences. fetchLimit's callback overwrites the in-memory settings,
 * which isOverLimit and applySecureFlag then read. Until a fetch succeeds the defaults apply:
 * checks on, 3600 s, flag off. ScreenshotObserver reads the same state.
 */
package app.capture

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import app.callback.ResultCallback
import channel.ChannelHelper
import device.DeviceInfo
import device.id.DeviceIdProvider
import app.limit.LimitApi
import codec.StringDecoder
import com.android.base.application.BaseApp
import com.coohua.adsdkgroup.mid.rsp.LimitResult
import com.galvavel.firtree.application.App

object ScreenRecordLimiter {
    private var checkEnabled = true
    private var usageTimeSec = 3600L
    private var hitPvFlag = false
    private val prefs = BaseApp.instance()
        .getSharedPreferences(StringDecoder.decode(byteArrayOf(), byteArrayOf()), Context.MODE_PRIVATE)

    fun isCheckEnabled(): Boolean = checkEnabled

    /**
     * A usage time of zero or less always counts as over, and one of at least Int.MAX_VALUE never
     * does. Otherwise both conditions must hold: a 3600 s limit, 4000 s elapsed and hitPvFlag true
     * gives true.
     */
    fun isOverLimit(): Boolean = when {
        usageTimeSec <= 0L -> true
        usageTimeSec >= Int.MAX_VALUE -> false
        else -> getElapsedSeconds() > usageTimeSec && hitPvFlag
    }

    fun isPvFlagStored(): Boolean = prefs.getBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), false)

    /**
     * Subtracts the stored start time from the wall clock. With nothing stored, the default 0
     * makes this the seconds since the epoch.
     */
    fun getElapsedSeconds(): Long =
        (System.currentTimeMillis() - prefs.getLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0)) / 1000L

    fun saveFirstLaunch(elapsedMs: Long) {
        with(prefs) {
            // A missing key reads as -1, so only the first positive value is kept and later calls
            // change nothing.
            if (getLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()), -1L) <= 0L)
                edit().putLong(StringDecoder.decode(byteArrayOf(), byteArrayOf()), elapsedMs).apply()
        }
    }

    fun setCheckEnabled(enabled: Boolean) { checkEnabled = enabled }

    fun setUsageTime(seconds: Long) { usageTimeSec = seconds }

    fun setHitPvFlag(flag: Boolean) { hitPvFlag = flag }

    fun markPvFlag() {
        prefs.edit().putBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true).apply()
    }

    fun applySecureFlag(activity: Activity) {
        // Blocks capture only while checks are on and the limit is not exceeded, and otherwise
        // clears the flag. Calling it again after fetchLimit updates the window.
        if (checkEnabled && !isOverLimit()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    fun fetchLimit(listener: ResultListener?) {
        LimitApi.requestLimit(
            BaseApp.instance(),
            DeviceInfo.getInstance().getDeviceId(),
            App.userId(),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            App.configRemb().rembToken(),
            DeviceIdProvider.getId(),
            ChannelHelper.channel,
            ChannelHelper.channel,
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            LimitCallback(listener)
        )
    }

    class LimitCallback(private val listener: ResultListener?) : ResultCallback<LimitResult> {
        override fun onSuccess(result: LimitResult) {
            setCheckEnabled(result.enabledScreenRecordCheck)
            setUsageTime(result.screenRecordingUsageTime.toLong())
            setHitPvFlag(result.hitPvFlag)
            listener?.onSuccess()
        }

        /**
         * On failure the in-memory settings stay as they are, and the listener gets the persisted
         * flag instead of success.
         */
        override fun onFailed(message: String?) {
            listener?.onResult(isPvFlagStored())
        }
    }
}
