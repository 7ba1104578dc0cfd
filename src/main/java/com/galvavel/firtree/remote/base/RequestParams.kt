/*
 * Builds the key-value maps sent with network requests. buildCommonParams fills one shared
 * ArrayMap under a lock: most entries are set on first need and then kept, while app id, session
 * value, client type, user id and user agent are refreshed on each call. It returns a HashMap
 * copy. buildPayloadParams and buildExtraParams each start from that copy and add their own
 * entries, so callers can change the result without touching the shared map.
 */
package com.galvavel.firtree.remote.base

import android.os.Build
import androidx.collection.ArrayMap
import app.capture.UserAgentProvider
import codec.StringDecoder
import com.galvavel.firtree.application.App
import com.galvavel.firtree.data.AppConfigRemb
import device.id.DeviceIdProvider
import device.DeviceInfo
import util.StringUtils

/** 网络请求参数构建器 */
object RequestParams {
    private const val SIGN_NONE = 112

    private val commonParams: MutableMap<String, Any> = ArrayMap()

    @JvmStatic
    @Synchronized
    fun buildCommonParams(): Map<String, Any> {
        val map = commonParams
        // Written unconditionally, so a changed config value appears on the next call.
        map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = App.configRemb().getAppId()
        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = Build.MANUFACTURER
        }
        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = StringDecoder.decode(ByteArray(0), ByteArray(0))
        }
        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = StringDecoder.decode(ByteArray(0), ByteArray(0))
        }

        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = SIGN_NONE
        }
        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = AppConfigRemb.getInstance().getReleaseInfo()
        }
        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = StringDecoder.decode(ByteArray(0), ByteArray(0))
        }
        // Session value is refreshed on every call, unlike the guarded fields around it.
        map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = App.configRemb().getSessionValue()
        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = StringDecoder.decode(ByteArray(0), ByteArray(0))
        }
        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = Build.VERSION.RELEASE
        }
        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = StringDecoder.decode(ByteArray(0), ByteArray(0))
        }
        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = Build.MODEL
        }
        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            // Device ids are read once; later changes in DeviceInfo do not reach this map.
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = DeviceInfo.getInstance().getPrimaryId()
        }
        if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0)))) {
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = DeviceInfo.getInstance().getSecondaryId()
        }

        // 仅在缺失或为空白时补充设备标识
        run {
            // A value is added when the key is missing, null or blank; the cast expects any stored
            // value to be a String and throws otherwise. If DeviceIdProvider returns an empty id,
            // the entry stays as it was, and the check repeats on the next call.
            if (!map.containsKey(StringDecoder.decode(ByteArray(0), ByteArray(0))) || map[StringDecoder.decode(ByteArray(0), ByteArray(0))] == null ||
                (map[StringDecoder.decode(ByteArray(0), ByteArray(0))] as String).isBlank()) {
               val adsId = DeviceIdProvider.getId()
                 if (StringUtils.isNotEmpty(adsId)) {
                     map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = adsId
                 }
             }
        }
        map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = App.configRemb().getClientType()
        // With no user set, any user id from an earlier call stays in the map; with a user whose
        // id is empty, the entry is removed.
        if (App.user() != null) {
            val userId = App.user()!!.userId
            if (StringUtils.isNotEmpty(userId)) {
                map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = userId!!
            } else {
                map.remove(StringDecoder.decode(ByteArray(0), ByteArray(0)))
            }
        }

        // A null user agent leaves both entries as they were after any earlier call.
        UserAgentProvider.getUserAgent()?.let { ua ->
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = ua
            map[StringDecoder.decode(ByteArray(0), ByteArray(0))] = ua
        }
        // The copy is made inside the lock, so callers get a snapshot that later calls cannot
        // change.
        return HashMap(map)
    }

    @JvmStatic
    fun buildPayloadParams(): Map<String, Any> {
        // Calls the synchronized builder, then writes the payload into its own copy outside the
        // lock.
        val params = HashMap<String, Any>(buildCommonParams())
        params[StringDecoder.decode(ByteArray(0), ByteArray(0))] = App.configRemb().getPayload()
        return params
    }

    @JvmStatic
    fun buildExtraParams(): Map<String, Any> {
        val params = HashMap<String, Any>(buildCommonParams())
        params[StringDecoder.decode(ByteArray(0), ByteArray(0))] = App.configRemb().getAppId()
        // DeviceIdProvider.getId() is read on every call here, whether or not the common map
        // already holds an id.
        params[StringDecoder.decode(ByteArray(0), ByteArray(0))] = DeviceIdProvider.getId()
        params[StringDecoder.decode(ByteArray(0), ByteArray(0))] = App.configRemb().getFlag()
        params[StringDecoder.decode(ByteArray(0), ByteArray(0))] = App.configRemb().getReleaseInfo()
        params[StringDecoder.decode(ByteArray(0), ByteArray(0))] = DeviceInfo.getInstance().getAndroidId()
        return params
    }
}
