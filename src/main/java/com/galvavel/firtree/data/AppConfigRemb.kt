/*
 * Holds app and device settings such as coordinates, identifiers, channels, flags and tokens as
 * one object stored through Pref's Rememberable mechanism. getInstance returns the restored copy,
 * or a default with 0.0 coordinates, empty strings and false flags. Each setter changes only the
 * object in memory and returns the same instance, so calls can be chained. To keep the changes,
 * call getRememberable, which hands the object to Pref.remember. Many fields have only getters or
 * private setters, so nothing in this class changes them after their defaults.
 */
package com.galvavel.firtree.data

import codec.StringDecoder
import com.android.base.helper.Pref

/**
 * APP 配置
 */
class AppConfigRemb : Pref.Rememberable {

    companion object {
        @JvmStatic
        fun getInstance(): AppConfigRemb = Pref.restore(AppConfigRemb::class.java) ?: AppConfigRemb()
    }

    private var lat: Double = 0.0
    fun getLatitude() = lat

    /**
     * apply returns this, so setLat(1.5).setLon(2.0).getRememberable() sets both values and then
     * hands the object to Pref.
     */
    fun setLat(v: Double) = apply { lat = v }

    private var lon: Double = 0.0
    fun getLongitude() = lon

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

    private var switch: Boolean = false  //审核开关，打开时不展示开屏广告
    /**
     * The getter and the setter have different names but read and write the same field.
     */
    fun isSplashDisabled() = switch

    fun setSwitch(v: Boolean) = apply { switch = v }

    private var token: String = ""
    fun rembToken() = token

    fun setToken(v: String) = apply { token = v }

    private var status: String = ""
    /**
     * status and partyToken can be set but are never read by this class.
     */
    fun setStatus(v: String) = apply { status = v }

    private var partyToken: String = ""
    fun setPartyToken(v: String) = apply { partyToken = v }

    /**
     * This is the only nullable field, and nothing in this class assigns it, so it stays null
     * unless restored otherwise.
     */
    private var queueNumber: String? = null  //队列号
    fun getQueueNumber() = queueNumber

    private var region: String = ""
    fun getRegion() = region

    private var configName: String = ""
    fun getConfigName() = configName

    private var configValue: String = ""
    fun getConfigValue() = configValue

    private var keyword: Boolean = false
    fun containsKeyword() = keyword

    private var appId: String = ""
    fun getAppId() = appId

    private var releaseInfo: String = ""
    fun getReleaseInfo() = releaseInfo

    private var sessionValue: String = ""
    fun getSessionValue() = sessionValue

    private var clientType: String = ""
    fun getClientType() = clientType

    private var payload: String = ""
    fun getPayload() = payload

    private var flag: String = ""
    fun getFlag() = flag

    var configVersion: String = ""
        private set
    var buildId: String = ""
        private set
    var gameSource: String = ""
        private set
    var lbsCode: String = ""
        private set
    var lbsVersion: String = ""
        private set
    var marketCode: String = ""
        private set

    /**
     * Joins a decoded string before each of the eleven values from lat to ssid and closes with
     * "}". Fields after ssid, such as the token and the config names, are left out.
     */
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

    /**
     * Returns what Pref.remember gives back for this object. The setters alone do not call Pref.
     */
    fun getRememberable(): Pref.Rememberable = Pref.remember(this)

    /**
     * The key is the class's fully qualified name, so renaming or moving the class changes the
     * key.
     */
    override fun getRememberKey(): String = AppConfigRemb::class.java.name

}
