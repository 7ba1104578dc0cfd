/*
 * Holds the remote configuration and keeps it between launches. prepare marks a fetched instance
 * as rememberable through the base class, and loadConf reads the saved copy back through
 * Pref.restore. When nothing is restored, loadConf falls back to a new instance that carries the
 * field defaults. loadConf then repairs values that would break callers: it resets the ad app ids
 * when any is empty and returns negative ad timeouts to their defaults.
 */
package com.galvavel.firtree.remote.model

import com.alibaba.fastjson.JSONObject
import com.android.base.helper.Pref
import com.galvavel.firtree.model.BaseVmAndRemember
import codec.StringDecoder

class VmConf : BaseVmAndRemember() {
    var company: String? = null
        private set
    var qqAndroidKey: String? = null
        private set
    var isShowAd = 1
        private set
    var kfUrl = ""
        private set
    @JvmField
    var qq = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    @JvmField
    var kefuGroupId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    @JvmField
    var scanVideoLimit = 2
    @JvmField
    var realNameHint = false
    @JvmField
    var hotTime = 150
    @JvmField
    var adTimeout: Int = 10
    @JvmField
    var adV6Timeout: Int = 3
    var splashAdTimeOut: Long = 2200
        private set
    var splashHotAddCount = false
        private set
    @JvmField
    var androidAdIds: VmAdId = VmAdId().apply {
        ttAppId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        gdtAppId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        ksAppId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }
    private var newUser = true
    private var friendDescription = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    private var invitePageDescription = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    private var realNameAuthentication = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    private var earnPageRule = ""
    private var isTick = true
    private var kefuMainId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    private var remote = false
    private var isShow = false
    private var ttDrawAdClickChance = false
    private var multiAdDistance = 0
    var shenHe: JSONObject? = null
        private set
    @JvmField
    var limitAdExposureMsg: String =
        StringDecoder.decode(byteArrayOf(), byteArrayOf())
    @JvmField
    var lockCity: List<String> = mutableListOf()

    /** Stores this freshly fetched config, so that [loadConf] returns it. */
    fun prepare() {
        asRememberable()
    }

    companion object {
        fun loadConf(): VmConf {
            // Pref.restore yields null when nothing was stored, so the null check below is needed.
            var conf = Pref.restore(VmConf::class.java)
            if (conf == null) {
                conf = VmConf()
            }
            // A single empty id is enough for all three ids to be overwritten together, not just
            // the empty one.
            if (conf.androidAdIds.hasEmptyAppId()) {
                conf.androidAdIds.apply {
                    ttAppId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    gdtAppId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                    ksAppId = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                }
            }
            // Only negative values are replaced, so a stored -5 becomes 10 while 0 stays 0.
            if (conf.adTimeout < 0) {
                conf.adTimeout = 10
            }
            // This follows the same rule as adTimeout, with 3 as the fallback: a stored -1 becomes
            // 3.
            if (conf.adV6Timeout < 0) {
                conf.adV6Timeout = 3
            }
            return conf
        }
    }
}
