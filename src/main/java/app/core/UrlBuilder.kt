/*
 * Builds a request URL by appending query parameters to one shared, mutable builder. create resets
 * that builder to a base URL, and the add methods append pairs and return the same object for
 * chaining. getUrl reads the result, so callers must take it before the next create call
 * overwrites the URL.
 */
package app.core

import codec.StringDecoder
import com.android.base.net.NetConfig
import com.galvavel.firtree.application.App
import device.DeviceInfo

class UrlBuilder private constructor(private var url: String) {

    fun addIntParam(key: String, value: Int): UrlBuilder {
        // Converts the number with toString, so 42 becomes "42", and then applies addParam's
        // rules.
        return addParam(key, value.toString())
    }

    // Appends key=value unless that exact pair is already present; null values are skipped.
    fun addParam(key: String, value: String?): UrlBuilder {
        if (value == null) return this
        if (url.contains("$key=$value")) return this
        // The separator depends on whether the URL already contains a decoded marker string. If it
        // does, the pair is joined with '&'; otherwise it is joined with '?'.
        url = if (url.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
            "$url&$key=$value"
        } else {
            "$url?$key=$value"
        }
        return this
    }

    fun addDeviceId(): UrlBuilder =
        addParam(StringDecoder.decode(byteArrayOf(), byteArrayOf()), NetConfig.getDeviceId())

    fun addChannel(): UrlBuilder =
        addParam(StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    fun addVersion(): UrlBuilder =
        addIntParam(StringDecoder.decode(byteArrayOf(), byteArrayOf()), DeviceInfo.getInstance().getVersionCode())

    fun addUserId(): UrlBuilder =
        addParam(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.userId())

    companion object {
        // This is the one instance that every create call returns. The constructor is private, so
        // no other builder can exist.
        private var instance: UrlBuilder? = null

        // Reuses the shared builder, resetting its URL to the given base.
        fun create(baseUrl: String): UrlBuilder {
            if (instance == null) {
                instance = UrlBuilder(baseUrl)
            } else {
                instance?.setUrl(baseUrl)
            }
            return instance!!
        }
    }

    fun getUrl(): String = url

    private fun setUrl(newUrl: String): UrlBuilder {
        url = newUrl
        return this
    }
}
