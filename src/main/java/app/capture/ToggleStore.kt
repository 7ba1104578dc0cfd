/*
 * Reads and writes one boolean switch in Pref that counts as on until something stores false.
 */
package app.capture

import codec.StringDecoder
import com.android.base.helper.Pref

object ToggleStore {

    @JvmStatic
    fun isEnabled(): Boolean =
        Pref.getBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true)

    fun setEnabled(enabled: Boolean) {
        Pref.edit().putBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), enabled).apply()
    }
}
