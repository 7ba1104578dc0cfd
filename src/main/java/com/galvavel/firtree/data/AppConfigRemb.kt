package com.galvavel.firtree.data

import codec.StringDecoder
import com.android.base.helper.Pref

/**
 * APP 配置
 */
class AppConfigRemb : Pref.Rememberable {

    companion object {
        @JvmStatic
        fun getInstance(): AppConfigRemb = Pref.load(AppConfigRemb::class.java) ?: AppConfigRemb()
    }

    private var lat: Double = 0.0
    fun getLat() = lat

    fun setLat(v: Double) = apply { lat = v }

    private var lon: Double = 0.0
    fun getLon() = lon

    fun setLon(v: Double) = apply { lon = v }

    /** `lat,lon` 经纬度 */
    fun getLocationString() = "$lat,$lon"

    private var deviceId: String = ""
    fun getDeviceId() = deviceId

    fun setDeviceId(v: String) = apply { deviceId = v }


    private var channel: String = ""
    fun getChannel() = channel

    fun setChannel(v: String) = apply { channel = v }

    private var oldChannel: String = ""
    fun getOldChannel() = oldChannel

    fun setOldChannel(v: String) = apply { oldChannel = v }

    private var androidId: String = ""
    fun getAndroidId() = androidId

    fun setAndroidId(v: String) = apply { androidId = v }

    private var blackBox: String = ""
    fun getBlackBox() = blackBox

    private var mac: String = ""
    fun getMac() = mac

    fun setMac(v: String) = apply { mac = v }


    private var isTfCheck: Boolean = false  //是否检测tf卡
    fun isTfCheck() = isTfCheck

    fun setTfCheck(v: Boolean) = apply { isTfCheck = v }

    private var isLocked: Boolean = false  //设备是否被锁定
    fun isLocked() = isLocked

    fun setLocked(v: Boolean) = apply { isLocked = v }

    private var ssid: String = ""  //ssid
    fun getSsid() = ssid

    fun setSsid(v: String) = apply { ssid = v }

    override fun toString(): String {
        return StringDecoder.decode(byteArrayOf(), byteArrayOf()) + lat +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + lon +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + deviceId +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + channel +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + oldChannel +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + androidId +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + blackBox +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + mac +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + isTfCheck +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + isLocked +
                StringDecoder.decode(byteArrayOf(), byteArrayOf()) + ssid +
                "}"
    }

    fun getRememberable(): Pref.Rememberable = Pref.save(this)

    override fun getPreferenceKey(): String = AppConfigRemb::class.java.name

}
