package app.capture

import codec.StringDecoder
import com.android.base.helper.Pref

object ToggleStore {

    @JvmStatic
    fun isEnabled(): Boolean =
        Pref.e(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true)

    fun setEnabled(enabled: Boolean) {
        Pref.a().putBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), enabled).apply()
    }
}
