/*
 * Device helpers that work through the BaseApp instance: a clipboard copy, the developer options
 * flag, and a cached SIM phone number that clear resets.
 */
package com.android.base.helper

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import com.android.base.application.BaseApp

object DeviceHelper {

    private var phoneNumber: String? = null

    @JvmStatic
    fun copyToClipboard(text: String?) {
        val clipboard = BaseApp.instance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has no label, and a null text is passed as given.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /** Whether the developer options are switched on. */
    @JvmStatic
    fun isDeveloperOptionsEnabled(): Boolean =
        Settings.Global.getInt(BaseApp.instance().contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0

    /** The SIM's phone number (needs the phone permission), read once and kept until [clear]. */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun phoneNumber(): String? {
        // A null line1Number is not cached, so the lookup repeats on each call until a number is
        // found.
        if (phoneNumber == null) {
            val telephony = BaseApp.instance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            phoneNumber = telephony.line1Number
        }
        return phoneNumber
    }

    @JvmStatic
    fun clear() {
        // Makes the next phoneNumber call read the SIM again.
        phoneNumber = null
    }
}
