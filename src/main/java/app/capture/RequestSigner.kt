/*
 * Produces a request signature. The user id, the current time in milliseconds, the device id and
 * optional data are joined with separators, encrypted with signKey, and Base64-encoded.
 */
package app.capture

import android.util.Base64
import crypto.CryptoUtil
import device.DeviceInfo
import codec.StringDecoder
import com.galvavel.firtree.application.App

object RequestSigner {

    @JvmField
    val signKey: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    init {
        // decoded value is unused
        StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }

    fun buildSignature(data: String): String {
        val builder = StringBuilder()
        builder.append(App.user().userId)
        builder.append(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        builder.append(System.currentTimeMillis())
        builder.append(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        builder.append(DeviceInfo.getInstance().getDeviceId())
        // Blank data adds neither a separator nor the data, so the payload then ends with the
        // device id.
        if (data.isNotBlank()) {
            builder.append(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            builder.append(data)
        }
        val raw = builder.toString()
        var result = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        try {
            val encrypted = CryptoUtil.encrypt(raw.toByteArray(Charsets.UTF_8), signKey)
            // URL_SAFE with NO_WRAP gives a one-line string usable in URLs. If encryption throws,
            // the fallback value set above is returned instead.
            result = Base64.encodeToString(encrypted, Base64.URL_SAFE or Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
