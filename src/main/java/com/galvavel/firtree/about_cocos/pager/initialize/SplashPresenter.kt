/*
 * Holds the shared splash-screen presenter logic that concrete presenters extend. attach() stores
 * the view and disposables and then calls the subclass's onAttach(), so attach must run before
 * anything touches those fields. Subclasses handle agreement, permission, timer and end events.
 * The shared helpers read a boolean switch from a remote config tree, send an error report, and
 * write channel data into the app config.
 */
package com.galvavel.firtree.about_cocos.pager.initialize

import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.android.base.application.BaseApp
import com.android.base.helper.Logger
import com.coohua.adsdkgroup.hit.MidErType
import com.galvavel.firtree.application.App
import report.ErrorReporter
import device.DeviceInfo
import channel.ChannelHelper
import codec.StringDecoder
import io.reactivex.disposables.CompositeDisposable
import stats.StatsHelper

abstract class SplashPresenter {
    /**
     * Both lateinit fields throw UninitializedPropertyAccessException if they are read before
     * attach().
     */
    protected lateinit var view: SplashView
    protected lateinit var disposables: CompositeDisposable

    fun attach(view: SplashView, disposables: CompositeDisposable) {
        this.view = view
        this.disposables = disposables
        // This runs last so that the subclass hook can already use view and disposables.
        onAttach()
    }

    protected abstract fun onAttach()

    abstract fun onAgreementChanged(isAgreed: Boolean)
    abstract fun onPermissionGranted()
    abstract fun onTimerTick(countDown: Long, permissionGatherDone: Boolean)
    abstract fun onSplashEnd()

    /**
     * Returns false when the config is null, any level is missing or null, or the lookup throws.
     * For example, with version code 120 the method looks up key "120". If that object holds
     * configKey, the queue number selects the boolean inside it. If it does not, a boolean stored
     * directly under the version object is used.
     */
    fun parseSwitch(reviewConfig: JSONObject?): Boolean {
        var switch = false
        if (reviewConfig != null) {
            try {
                Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + reviewConfig)
                val deviceVersion: Int = DeviceInfo.getInstance().getVersionCode()
                //先按版本号，再按配置键，最后按队列号逐层查找开关
                if (reviewConfig.containsKey("" + deviceVersion)) {
                    val versionConfig: JSONObject? = reviewConfig.getJSONObject("" + deviceVersion)
                    if (versionConfig != null) {
                        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + versionConfig)
                        // Whether this key is present decides between the per-queue table and the
                        // version-wide value.
                        val configKey = StringDecoder.decode(byteArrayOf(), byteArrayOf())
                        if (versionConfig.containsKey(configKey)) {
                            val queueSwitches: JSONObject? = versionConfig.getJSONObject(configKey)
                            if (queueSwitches != null) {
                                Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + queueSwitches)
                                val qNumber: String? = App.configRemb().getQueueNumber()
                                val value: Boolean? = if (queueSwitches.containsKey(qNumber)) {
                                    queueSwitches.getBoolean(qNumber)
                                } else null
                                if (value != null) {
                                    Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + value)
                                    switch = value
                                } else switch = false
                            } else switch = false
                        } else {
                            // This is the fallback when there is no per-queue table: it reads one
                            // boolean for the whole version.
                            val value: Boolean? = if (versionConfig.containsKey(StringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
                                versionConfig.getBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                            } else null
                            if (value != null) {
                                Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + value)
                                switch = value
                            } else switch = false
                        }
                    } else switch = false
                } else switch = false
                Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()) + switch)
            } catch (e: Exception) {
                // The exception is only printed. switch keeps its last assigned value, which is
                // still false unless a value was already read.
                e.printStackTrace()
            }
        }
        return switch
    }

    /**
     * Sends an NmError report with the device id, OS release and queue number. Any failure is
     * printed and not rethrown.
     */
    fun reportError() {
        Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        try {
            val deviceId = DeviceInfo.getInstance().getDeviceId()
            // The flush comes before the report, so pending stats are sent even if the report call
            // throws.
            StatsHelper.flush()
            ErrorReporter.report(
                    BaseApp.instance(),
                    MidErType.NmError,
                    deviceId,
                    "",
                    "",
                    "",
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    Build.VERSION.RELEASE,
                    App.configRemb().getQueueNumber(),
                    StringDecoder.decode(byteArrayOf(), byteArrayOf())
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * setup and load must run before getChannel. Each value is then chained into the app config,
     * and the result of getRememberable() is discarded.
     */
    protected fun preInit(apply: Boolean) {
        //初始化渠道信息并写入配置
        ChannelHelper.setup(BaseApp.instance(), apply)
        ChannelHelper.load(BaseApp.instance())
        val channel = ChannelHelper.getChannel(BaseApp.instance())
        App.configRemb().setToken(ChannelHelper.token).setStatus(ChannelHelper.status).setChannel(channel).setPartyToken(ChannelHelper.partyToken).getRememberable()
    }
}
