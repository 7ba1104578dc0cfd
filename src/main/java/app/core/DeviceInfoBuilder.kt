/*
 * Collects device, user, network and app settings into one JSON object of string pairs through a
 * fluent chain. Each put method reads one value from the platform or an app-wide source and hands
 * it to putString, which stores it under a decoded key and returns the same builder so calls can
 * be chained. fillAll runs the full chain in a fixed order. Builders come from obtain, which makes
 * a fresh one on every call, so pairs from an earlier build are not carried into a new one.
 */
package app.core

import android.os.Build
import app.capture.UserAgentProvider
import com.alibaba.fastjson.JSONObject
import com.android.base.net.NetConfig
import com.android.base.net.NetworkHelper
import com.galvavel.firtree.application.App
import com.galvavel.firtree.check.CheckPolicy
import com.galvavel.firtree.check.InitCheck
import codec.StringDecoder
import device.DeviceInfo
import device.id.DeviceIdProvider

class DeviceInfoBuilder {

    /**
     * Accumulates every pair written by the put methods. All values end up as strings because
     * putInt converts before storing, and callers read the finished result from here.
     */
    val params = JSONObject()


    /**
     * Stores the number as decimal text, e.g. 7 becomes "7", so integer and text values share one
     * format.
     */
    fun putInt(key: String, value: Int) = putString(key, value.toString())

    /**
     * A null value is skipped rather than stored, so its key stays absent. A later put with the
     * same key overwrites the earlier value. Returning this keeps the chain going either way.
     */
    fun putString(key: String, value: String?): DeviceInfoBuilder {
        if (value == null) return this
        params.put(key, value)
        return this
    }

    fun putUser() = putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.user().displayName)

    fun putManufacturer() = putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), Build.MANUFACTURER)


    fun putConfigVersion() = putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.configRemb().configVersion)

    /**
     * Fills every field in one chain; if two calls ever share a key, the later one wins. Flags are
     * written as 1 or 0 rather than booleans, e.g. a VIP user gives 1 and an anonymous session
     * gives 1 for its own flag.
     */
    fun fillAll() = putAppConfig().putManufacturer().putLanguage().putPlatform()
            .putConfigVersion().putBrand().putOsVersion().putUser().putUserId().putNetwork()
            .putAppVersion()
            .putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            .putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), DeviceIdProvider.getId())
            .putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 1)
            .putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), DeviceInfo.getInstance().cpuCores)
            .putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.configRemb().getChannel())
            .putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), if (App.user().isVip) 1 else 0)
            .putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), DeviceInfo.getInstance().batteryLevel)
            .putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), DeviceInfo.getInstance().versionName)
            .putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), if (App.isAnonymous()) 1 else 0)
            .putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), if (CheckPolicy.instance.isEnabled) 1 else 0)
            .putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), if (InitCheck.getLockEnabled()) 1 else 0)
            .putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 1)
            .putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), Build.MODEL.trim())
            .putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), UserAgentProvider.getUserAgent())
            .putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "")
            .putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.configRemb().buildId)
            .putInt(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 0)

    fun putAppConfig() = putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), NetConfig.baseUrl)


    fun putNetwork() = putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), NetworkHelper.getNetWorkStates())

    fun putPlatform() = putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    fun putOsVersion() = putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), Build.VERSION.RELEASE)

    fun putAppVersion() = putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    fun putBrand() = putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))

    fun putUserId() = putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.userId())

    fun putLanguage() = putString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), StringDecoder.decode(byteArrayOf(), byteArrayOf()))


    companion object {

        // Holds the most recently created builder; each creation replaces it.
        private var instance: DeviceInfoBuilder? = null

        @JvmStatic
        fun obtain(): DeviceInfoBuilder {
            return createInstance()
        }

        // The cast is needed because a mutable nullable field cannot be smart-cast; it cannot fail
        // here because the field was assigned on the line before.
        fun createInstance(): DeviceInfoBuilder {
            instance = DeviceInfoBuilder()
            return instance as DeviceInfoBuilder
        }
    }
}
