/*
 * Receives calls from the Cocos JavaScript layer as static methods, reads each call's JSON
 * argument with fastjson where there is one, does the native work, and answers through a named JS
 * callback via callJsFunction, callSuccess or callError. The native work covers ads, clipboard,
 * browser pages, vibration, device info, event reports and encryption. Most entry points post
 * their work to a main-looper Handler, so activity and UI calls run on the main thread whatever
 * thread the script engine calls from. All state lives in the companion object and is shared by
 * every call: the handler, a ClickThrottler that gates ad playback, the cached vibrator and the
 * last reward-video start time. Many methods return early when mActivity is null, and the handle
 * getter builds a handler on demand if initPlugin has not run yet.
 */
package org.cocos2dx.javascript.bridge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Base64
import android.view.LayoutInflater
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.android.base.helper.DeviceHelper
import com.android.base.helper.GsonHelper
import com.android.base.helper.Logger
import com.android.base.helper.NetworkHelper
import com.android.base.helper.SpannableBuilder
import com.android.base.helper.ToastUtil
import com.android.base.helper.ViewHelper
import com.google.gson.reflect.TypeToken
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.pager.login.LoginActivity
import com.galvavel.firtree.about_cocos.pop.NDialog
import com.galvavel.firtree.application.App
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.loader.ApiLoader
import com.galvavel.firtree.remote.model.VmConf
import com.galvavel.firtree.support_tech.browser.BrowserActivity
import app.remote.AppIds
import app.remote.RemoteRequest
import adcallback.RewardCallback
import adloader.FullScreenVideoAd
import adloader.RewardVideoAd
import adloader.ScreenAd
import adstat.AdManager
import device.DeviceInfo
import app.core.DeviceInfoBuilder
import app.core.NetworkEnv
import app.core.ShareDialog
import app.core.UrlBuilder
import crypto.CryptoUtil
import app.analytics.EventReporter
import stats.StatReporter
import util.StringUtils
import tracking.HitUploader
import app.capture.ActivityStack
import app.capture.ClickThrottler
import app.capture.IntentHelper
import kotlin.math.min

/**
 * JS 调用 Java 方法
 */
class JSFunction : Plugin() {

    /**
     * Each call replaces the shared static handler and throttler, so every static entry point uses
     * the ones created for the most recently initialised plugin activity.
     */
    override fun initPlugin(activity: PluginActivity) {
        super.initPlugin(activity)
        handler = Handler(Looper.getMainLooper())
        clickThrottler = ClickThrottler()
    }

    companion object {

        /**
         * Prefix passed to most Logger calls in this bridge; a few calls log without it.
         */
        const val TAG = "【JSFunction】=="

        //震动服务
        private var sVibrateService: Vibrator? = null

        //播放视频上次时间，在1000ms内播放无效
        private var playingTime: Long = 0

        /**
         * Nullable backing field for handle; set by initPlugin or created on first use by the
         * handle getter.
         */
        private var handler: Handler? = null
        /**
         * Gate used by showVideoAD and showFullScreenAds; created in initPlugin or lazily inside
         * the posted block of those methods.
         */
        private var clickThrottler: ClickThrottler? = null

        /**
         * Creates a main-looper Handler on first access, so static calls that arrive before
         * initPlugin still post their work to the main thread.
         */
        private val handle: Handler
            get() {
                if (handler == null) {
                    handler = Handler(Looper.getMainLooper())
                }
                return handler!!
            }

        /**
         * 功能：访问包名(数组形式)，判断是否安装了该应用
         */
        @JvmStatic
        fun checkAppInstalled(json: String) {
            // With no activity attached this returns before posting, so JS gets no callback at all
            // in that case.
            if (mActivity == null) return
            handle.post {
                Logger.d(TAG, "判断包名是否安装=$json")
                try {
                    val jsonObject = JSON.parseObject(json)
                    // pkgNames is read as text and decoded a second time by Gson into a string
                    // list, e.g. a value holding ["a.b","c.d"] gives the two names a.b and c.d.
                    val pkgNames = jsonObject.getString("pkgNames")
                    if (StringUtils.isNotEmpty(pkgNames)) {
                        val list = GsonHelper.gson().fromJson<List<String>>(
                            pkgNames,
                            object : TypeToken<ArrayList<String>>() {}.type
                        )
                        val builder = DeviceInfoBuilder.obtain()!!
                        // Each package name becomes a key with "1" when installed and "0"
                        // otherwise; with only c.d installed the payload holds a.b → "0" and c.d →
                        // "1", serialized from the builder params.
                        for (value in list) {
                            if (NetworkHelper.isAppInstalled(value)) {
                                builder.putString(value, "1")
                            } else {
                                builder.putString(value, "0")
                            }
                        }
                        callJsFunction(
                            "checkAppInstalledCallback",
                            JSON.toJSONString(builder.params)
                        )
                    } else {
                        // A missing or empty pkgNames field answers with callError instead of an
                        // empty map.
                        callError("checkAppInstalledCallback")
                    }
                } catch (e: Exception) {
                    // Parse or Gson failures also answer with callError, so once the post runs JS
                    // always hears back on checkAppInstalledCallback.
                    e.printStackTrace()
                    callError("checkAppInstalledCallback")
                }
            }
        }

        @JvmStatic
        fun clipVideo() {
        }

        /**
         * 功能：复制文本
         */
        @JvmStatic
        fun copyText(content: String) {
            handle.post {
                Logger.d(TAG, content)
                try {
                    val parseObject = JSON.parseObject(content)
                    val text = parseObject.getString("content") ?: ""
                    // An empty or missing content field returns without any callback, unlike a
                    // parse error, which calls callError.
                    if (TextUtils.isEmpty(text)) return@post
                    DeviceHelper.copyToClipboard(text)
                    callSuccess("copyTextCallBack")
                } catch (e: Exception) {
                    e.printStackTrace()
                    callError("copyTextCallBack")
                }
            }
        }

        /**
         * Tells JS the full-screen video ended by sending result full_screen_close on
         * fullScreenAdsCallBack; called from playFullVideo's videoComplete.
         */
        private fun fullScreenClosed() {
            val builder = DeviceInfoBuilder.obtain()!!
            callJsFunction(
                "fullScreenAdsCallBack",
                JSON.toJSONString(builder.putString("result", "full_screen_close").params)
            )
        }

        @JvmStatic
        fun getCommentInfo() {
            handle.post {
                try {
                    // If callBackInfo throws, the fallback sends the plain fillAll params without
                    // the blackBox field, using ?. so a null builder serializes as null rather
                    // than throwing again.
                    callBackInfo()
                } catch (e: Exception) {
                    e.printStackTrace()
                    val builder = DeviceInfoBuilder.obtain()
                    callJsFunction(
                        "cocosInitCallback",
                        JSON.toJSONString(builder?.fillAll()?.params)
                    )
                }
                // Runs after both the normal and the fallback path, so the activity background is
                // hidden once the init payload has been sent.
                mActivity?.hideBackground()
            }
        }

        @JvmStatic
        fun hideAdImage() {
            // The null check before posting avoids queuing work with no activity; the ?. inside is
            // still needed because the activity can go away before the posted block runs.
            if (mActivity != null) {
                handle.post {
                    Logger.d(TAG, "")
                    mActivity?.hideAdImage()
                }
            }
        }

        @JvmStatic
        fun hideBanner() {
            // Same pattern as hideAdImage: checked before posting and again with ?. when the block
            // runs.
            if (mActivity != null) {
                handle.post {
                    Logger.d(TAG, "")
                    mActivity?.hideBanner()
                }
            }
        }

        @JvmStatic
        fun loginWeChat() {
            handle.post {
                Logger.d(TAG, "")
                try {
                    // Starts LoginActivity with true and reports on openWebViewCallback, the same
                    // callback name that openWebView uses.
                    LoginActivity.start(mActivity, true)
                    callSuccess("openWebViewCallback")
                } catch (e: Exception) {
                    e.printStackTrace()
                    callError("openWebViewCallback")
                }
            }
        }

        /**
         * 功能：退出登录
         */
        @JvmStatic
        fun logoutApp() {
            // Skips when the activity is missing or already destroyed; the posted block still uses
            // ?. because it runs later.
            if (mActivity == null || mActivity!!.isDestroyed) return
            handle.post {
                mActivity?.logout()
            }
        }

        /**
         * 功能：管理方法名称
         */
        private fun manageFunction(function: String?, parameter: JSONObject?) {
            // Dispatches the function name passed through businessMethod; unknown names fall to
            // else and do nothing, and no branch sends a JS callback.
            when (function) {
                "showToast" -> ToastUtil.show(parameter?.getString("toast") ?: "")
                "showToastObject" -> showToast(parameter)
                "openDrama" -> {
                }

                "withdrawReport" -> StatReporter.report("withdrawal", 2)

                "vibrate" -> {
                    // Missing fields read as 0; a duration of 0 or less skips vibration, e.g.
                    // duration 0 does nothing while duration 200.5 with amplitude 300 vibrates for
                    // 200 ms with the amplitude capped to 255.
                    val duration = parameter?.getFloatValue("duration") ?: 0f
                    val amplitude = parameter?.getIntValue("amplitude") ?: 0
                    if (duration > 0) {
                        vibrate(duration, amplitude)
                    }
                }

                "cosFailData" -> AdManager.reportCosFail(
                    parameter?.getString(""),
                    parameter?.getString("eMsg")
                )

                "onHomePage" -> HitUploader.upload(DeviceInfo.getInstance().getProduct())
                "homeBack" -> {
                    // ACTION_MAIN with CATEGORY_HOME brings the launcher to the front, leaving the
                    // game in the background without finishing it.
                    val home = Intent(Intent.ACTION_MAIN)
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // 添加主屏幕分类
                    home.addCategory(Intent.CATEGORY_HOME)
                    mActivity?.startActivity(home)
                }

                else -> {}
            }
        }

        @JvmStatic
        fun networkInfo() {
            Logger.d(TAG, "networkInfo=")
            handle.post {
                // Starts as 1 and drops to 0 only when there is no active network or it reports
                // not available; any exception keeps the default 1.
                var result = 1
                try {
                    val manager = mActivity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val info = manager.activeNetworkInfo
                    if (info == null || !info.isAvailable) {
                        result = 0
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Sent outside the try, so networkCallback always fires once the post runs, with
                // "1" or "0" as a plain string.
                callJsFunction("networkCallback", "$result")
            }
        }

        @JvmStatic
        fun openCashList(json: String) {
            if (mActivity == null) return
        }

        /**
         * 功能：打开原生页面
         */
        @JvmStatic
        fun openNativeView(json: String) {
            if (mActivity == null) return
            handle.post {
                Logger.d(TAG, "打开原生页面=$json")
                try {
                    val parseObject = JSON.parseObject(json)
                    val url = parseObject.getString("url") ?: ""
                    if (TextUtils.isEmpty(url)) return@post
                    when (url) {
                        "ne://invite_friend" -> {
                            //邀请好友
                            NDialog.showInsertInviteCode(mActivity) { callSuccess("inviteFriendCallback") }
                        }

                        "ne://go_kefu" -> {
                            //打开客服h5
                            val old = VmConf.loadConf().kfUrl
                            // Appends userId, product and a fixed version string to the configured
                            // support URL before opening it in BrowserActivity.
                            val newUrl = UrlBuilder.create(old)
                                .addParam("userId", App.userId())
                                .addParam("product", DeviceInfo.getInstance().getProduct())
                                .addParam("version", "1.1.2").getUrl()
                            BrowserActivity.start(mActivity, newUrl)
                        }

                        "ne://agreement" -> {
                            //用户协议
                            BrowserActivity.start(
                                mActivity,
                                NetworkEnv.getNetworkType()
                            )
                            EventReporter.reportPair("", "")
                        }

                        "ne://privacy" -> {
                            //隐私协议
                            BrowserActivity.start(
                                mActivity,
                                NetworkEnv.getNetworkTypeLabel()
                            )
                            EventReporter.reportPair("", "")
                        }

                        "ne://joinQQGroup" -> {
                            //加入QQ群
                            IntentHelper.openUri(
                                mActivity,
                                VmConf.loadConf().qqAndroidKey ?: ""
                            )
                            EventReporter.reportPair("", "")
                        }

                        "ne://write_off" -> {
                            //注销
                            NDialog.showCloseAccount(mActivity) {
                                //确认注销回调
                                ApiLoader.closeAccount().subscribe(object : BaseObserver<Any?>(null) {
                                    @SuppressLint("CheckResult")
                                    override fun onSuccess(result: Any?) {
                                        App.logout()
                                        ActivityStack.getActivities()
                                    }
                                })
                                EventReporter.reportPair("", "")
                            }
                            EventReporter.reportPair("", "")
                        }

                        else -> {}
                    }
                    // Sent as soon as the chosen branch has opened its dialog or activity, before
                    // any dialog choice or network reply.
                    callSuccess("openNativeViewCallback")
                } catch (e: Exception) {
                    e.printStackTrace()
                    callError("openNativeViewCallback")
                }
            }
        }

        /**
         * 功能：打开内部网页
         */
        @JvmStatic
        fun openWebView(json: String) {
            if (mActivity == null) return
            handle.post {
                try {
                    Logger.d(TAG, json)
                    val parseObject = JSON.parseObject(json)
                    val url = parseObject.getString("url") ?: ""
                    // An empty url returns with no callback; only exceptions produce callError.
                    if (TextUtils.isEmpty(url)) return@post
                    parseObject.getIntValue("hideNavBar") == 1
                    BrowserActivity.start(mActivity, url)
                    callSuccess("openWebViewCallback")
                } catch (e: Exception) {
                    e.printStackTrace()
                    callError("openWebViewCallback")
                }
            }
        }

        /**
         * Not posted itself: it runs inside the throttled, posted block of showFullScreenAds, so
         * it is already on the main thread.
         */
        private fun playFullVideo(json: String?) {
            if (mActivity == null) return
            Logger.d(TAG, json)
            try {
                val parseObject = JSON.parseObject(json)
                val posName = parseObject.getString("posName")

                // Completion goes to fullScreenClosed, while load errors, aborts and thrown
                // exceptions all answer callError on fullScreenAdsCallBack.
                FullScreenVideoAd.load(mActivity, posName, 0, object : RewardCallback {
                    override fun videoComplete(ecpm: Int, adId: Int, userId: String, hid: String) {
                        fullScreenClosed()
                    }
                }, AppIds.FULL_SCREEN_VIDEO_POS_ID)
                    .onError { s ->
                        Logger.d(s)
                        callError("fullScreenAdsCallBack")
                    }
                    .onAbort {
                        callError("fullScreenAdsCallBack")
                    }
                    .show("")
            } catch (e: Exception) {
                e.printStackTrace()
                callError("fullScreenAdsCallBack")
            }
        }

        /**
         * 功能：播放视频
         */
        private fun playVideo(json: String?) {
            // Runs from the throttled block of showVideoAD and adds its own 1000 ms debounce on
            // top of the throttler.
            Logger.d(TAG, json)

            if (mActivity == null) return
            // A playingTime of 0 means no video has started yet; a call within 1000 ms of the last
            // start is dropped without a callback, e.g. a start at t=5000 blocks a call at t=5600
            // but not one at t=6100.
            if (playingTime.toInt() != 0 && System.currentTimeMillis() - playingTime < 1000) return
            // The time is recorded before loading, so a load that fails still blocks retries for
            // that second.
            playingTime = System.currentTimeMillis()
            try {
                // Copies every field of the request into a mutable map, which becomes the body of
                // the reward request after the ad completes.
                val map = ArrayMap<String, Any?>()
                val parseObject = JSON.parseObject(json)
                for ((key, value) in parseObject) {
                    map[key] = value
                }
                val posName = parseObject.getString("posName")
                val toast = parseObject.getString("toast")
                val toastObject = parseObject.getJSONObject("toastObject")
                // The toastObject toast is shown before the ad loads; showToast returns at once
                // when it is null.
                showToast(toastObject)

                RewardVideoAd.load(mActivity!!, posName, 0,
                    object : RewardCallback {
                        override fun videoComplete(ecpm: Int, adId: Int, userId: String, hid: String) {
                            // The reward request carries the original fields plus num set to the
                            // ecpm, minus both toast fields; e.g. posName p and toast t with ecpm
                            // 35 sends posName p and num 35.
                            map["num"] = ecpm
                            map.remove("toastObject")
                            map.remove("toast")
                            // A null hit from the request answers callError; otherwise
                            // callVideoSuccess passes the ecpm back to JS.
                            RemoteRequest.instance.request(map) { hit ->
                                if (hit == null) {
                                    callError("showVideoAdCallback")
                                } else {
                                    Plugin.callVideoSuccess("showVideoAdCallback", ecpm)
                                }
                            }
                        }
                    }, AppIds.REWARD_VIDEO_POS_ID).onNoReward {
                    callError("showVideoAdCallback")
                }
                    .onError { s ->
                        Logger.d(s)
                        // When the ad manager reports no more ads may be shown, the configured
                        // limit message is shown to the user before the error callback.
                        if (!AdManager.getInstance().canShowAd()) {
                            ToastUtil.show(
                                VmConf.loadConf().limitAdExposureMsg
                            )
                        }
                        callError("showVideoAdCallback")
                    }
                    .onAbort {
                        callError("showVideoAdCallback")
                    }.show(
                        if (StringUtils.isNotEmpty(
                                toast
                            )
                        ) toast else ""
                    )
            } catch (e: Throwable) {
                e.printStackTrace()
                // Catches Throwable, so errors as well as exceptions are reported, with the stack
                // as file:line pairs joined by commas before callError.
                EventReporter.reportPair("adLoadError", e.stackTrace.joinToString {
                    it.fileName + ":" + it.lineNumber
                })
                callError("showVideoAdCallback")
            }
        }

        /**
         * 功能：重新登录
         */
        @JvmStatic
        fun reLoginDialog() {
            // Skips when the activity is missing or destroyed; the reLogin call itself is posted
            // to the main thread.
            if (mActivity == null || mActivity!!.isDestroyed) return
            Logger.d(TAG, "reLoginDialog")
            handle.post {
                mActivity?.reLogin()
            }
        }

        @JvmStatic
        fun removeEventCalendar() {
        }

        /**
         * 功能：埋点上报
         */
        @JvmStatic
        fun sensorHit(json: String) {
            // A WebPageView event becomes a page-view report; any other non-empty event becomes a
            // click report built from element_page, element_name and element_uri, so the event
            // name itself is not passed on. No JS callback is sent, even on error.
            handle.post {
                Logger.d(TAG, json)
                try {
                    val parseObject = JSON.parseObject(json)
                    val event = parseObject.getString("event")
                    // paramJson may be null; the ?. calls then pass nulls to the reporters instead
                    // of throwing.
                    val paramJson = parseObject.getJSONObject("paramJson")
                    if (TextUtils.isEmpty(event)) return@post
                    if ("WebPageView" == event) {
                        EventReporter.reportPageView(
                            paramJson?.getString("page_name"),
                            paramJson?.getString("element_uri")
                        )
                    } else {
                        paramJson?.getString("page_name")
                        val elementUri = paramJson?.getString("element_uri")
                        EventReporter.reportClick(
                            paramJson?.getString("element_page"),
                            paramJson?.getString("element_name"),
                            elementUri
                        )
                    }
                    // Runs after either report type, uploading with the product name each time an
                    // event is handled.
                    HitUploader.upload(DeviceInfo.getInstance().getProduct())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun setNoNewUser() {
        }

        /**
         * 功能：微信分享
         */
        @JvmStatic
        fun shareWeChat(json: String) {
            handle.post {
                Logger.d(TAG, json)
                try {
                    val parseObject = JSON.parseObject(json)
                    val url = parseObject.getString("url") ?: ""
                    if (TextUtils.isEmpty(url)) return@post
                    if (url == "ne://wx-share") {
                        ShareDialog.createDialog().show(mActivity, ShareDialog.TARGET_FIRST)
                    } else {
                        ShareDialog.createDialog().show(mActivity, ShareDialog.TARGET_SECOND)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callError("shareWeChartCallback")
                }
            }
        }

        @JvmStatic
        fun showAdImage(json: String) {
            if (mActivity == null) return
            handle.post {
                Logger.d(TAG, json)
                try {
                    val parseObject = JSON.parseObject(json)
                    // Missing edges read as 0 through getIntValue; the four values and posName go
                    // straight to the activity, and no JS callback is sent either way.
                    val left = parseObject.getIntValue("left")
                    val top = parseObject.getIntValue("top")
                    val right = parseObject.getIntValue("right")
                    val bottom = parseObject.getIntValue("bottom")
                    val posName = parseObject.getString("posName")
                    mActivity?.showAdImage(left, top, right, bottom, posName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun showBanner(json: String) {
            if (mActivity == null) return
            handle.post {
                Logger.d(TAG, json)
                try {
                    val parseObject = JSON.parseObject(json)
                    // posName may be null here; it is passed on unchanged, and errors are only
                    // printed with no callback.
                    val posName = parseObject.getString("posName")
                    mActivity?.showBanner(posName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun showFullScreenAds(json: String) {
            Logger.d(TAG, "showFullScreenAds")
            handle.post {
                // Created here if initPlugin never ran; the ClickThrottler then decides whether
                // this request reaches playFullVideo.
                if (clickThrottler == null) {
                    clickThrottler = ClickThrottler()
                }
                clickThrottler!!.throttle(object : ClickThrottler.ClickAction {
                    override fun onClick() {
                        playFullVideo(json)
                    }
                })
            }
        }

        /**
         * 功能：展示插屏
         */
        @JvmStatic
        fun showScreenAds(json: String) {
            if (mActivity == null) return
            handle.post {
                Logger.d(TAG, json)
                try {
                    val parseObject = JSON.parseObject(json)
                    var posName = parseObject.getString("posName")
                    // An empty or missing posName is replaced with "none" before loading.
                    if (TextUtils.isEmpty(posName)) {
                        posName = "none"
                    }
                    // Width is the px2dp result for the screen width minus 60 and height is 400;
                    // e.g. a px2dp result of 360 gives a 300 by 400 slot.
                    ScreenAd.load(
                        mActivity,
                        posName,
                        0,
                        AppIds.INSERT_POS_ID,
                        ViewHelper.px2dp(ViewHelper.getScreenWidth()) - 60, 400
                    )
                        .onShow { s ->
                            callSuccess("screenAdsCallBack")
                        }
                        .onClose {
                            // Closing sends result screen_close on the same callback name that
                            // onShow uses for success, so JS tells them apart by the payload.
                            val builder = DeviceInfoBuilder.obtain()
                            callJsFunction(
                                "screenAdsCallBack",
                                JSON.toJSONString(builder?.putString("result", "screen_close")?.params)
                            )
                        }
                        .onError {
                            callError("screenAdsCallBack")
                        }
                        .show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    callError("screenAdsCallBack")
                }
            }
        }

        /**
         * 功能：TD黑盒
         */
        @JvmStatic
        fun tDBlackBox() {
            if (mActivity == null) return
            handle.post {
                Logger.d(TAG, "")
                // Always answers tdBlackBoxCallback with result "default"; getTDBlackBox below
                // sends the same payload.
                val builder = DeviceInfoBuilder.obtain()
                callJsFunction(
                    "tdBlackBoxCallback",
                    JSON.toJSONString(
                        builder?.putString("result", "default")?.params
                    )
                )
            }
        }

        /**
         * 功能：Toast提示
         */
        @SuppressLint("MissingInflatedId")
        private fun showToast(parameter: JSONObject?) {
            // Needs a content field, or nothing is shown. Each styles entry colours the start..end
            // range of the content, and entries missing start, end or color are skipped. Any
            // error, such as a color string that Color.parseColor rejects, is only logged, and no
            // toast appears.
            if (parameter == null) return
            Logger.d(TAG, parameter.toJSONString())
            try {
                val toast = parameter.getString("content")
                var color = parameter.getString("color")
                if (color == null) color = ""
                val title = parameter.getString("title")
                val styles = parameter.getJSONArray("styles")
                if (toast != null) {
                    val builder = SpannableBuilder.of(toast)
                    if (styles != null) {
                        for (index in 0 until styles.size) {
                            val style = styles.getJSONObject(index)
                            val start = style.getInteger("start")
                            val end = style.getInteger("end")
                            val spanColor = style.getString("color")
                            if (start != null && end != null && spanColor != null) {
                                builder.color(Color.parseColor(spanColor), start, end)
                            }
                        }
                    }

                    // Inflated without a parent because the view is handed to ToastUtil.showView
                    // rather than attached to a layout here.
                    val view = LayoutInflater.from(mActivity)
                        .inflate(R.layout.layout_pvz_toast, null)
                    val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                    val tvContent = view.findViewById<TextView>(R.id.tvContent)

                    // The title view is made visible only for a non-empty title; otherwise it
                    // keeps the layout's own visibility.
                    if (StringUtils.isNotEmpty(title)) {
                        ViewHelper.visible(tvTitle)
                        tvTitle.text = title
                    }
                    // The content color applies to the whole text; span colors from styles are set
                    // on top of it inside the built text.
                    if (StringUtils.isNotEmpty(color)) tvContent.setTextColor(Color.parseColor(color))
                    tvContent.text = builder.build()
                    ToastUtil.showView(view)
                }
            } catch (e: Throwable) {
                Logger.d(TAG, "" + e.localizedMessage)
            }
        }

        /**
         * 功能：播放激励视频
         */
        @JvmStatic
        fun showVideoAD(json: String) {
            Logger.d("showVideoAD")
            handle.post {
                // Created here if initPlugin never ran; the ClickThrottler decides whether the
                // request reaches playVideo, which then applies its own 1000 ms check.
                if (clickThrottler == null) {
                    clickThrottler = ClickThrottler()
                }
                clickThrottler!!.throttle(object : ClickThrottler.ClickAction {
                    override fun onClick() {
                        playVideo(json)
                    }
                })
            }
        }

        /**
         * 功能：TD黑盒
         */
        @JvmStatic
        fun getTDBlackBox() {
            if (mActivity == null) return
            handle.post {
                Logger.d(TAG, "")
                val builder = DeviceInfoBuilder.obtain()
                callJsFunction(
                    "tdBlackBoxCallback",
                    JSON.toJSONString(builder?.putString("result", "default")?.params)
                )
            }
        }

        /**
         * 功能：业务方法
         */
        @JvmStatic
        fun businessMethod(json: String) {
            Logger.d(TAG, "businessMethod=$json")
            handle.post {
                try {
                    val parseObject = JSON.parseObject(json)
                    val function = parseObject.getString("function")
                    val parameter = parseObject.getJSONObject("parameter")
                    // An empty or missing function skips dispatch; parameter may be null, and
                    // every manageFunction branch reads it with ?. so that is tolerated.
                    if (!TextUtils.isEmpty(function)) {
                        manageFunction(function, parameter)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun callPhoneNetSetting() {
            handle.post {
                //  设置界面
                mActivity?.startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }

        @JvmStatic
        fun callBackInfo() {
            // Runs on the caller's thread; getCommentInfo calls it inside its posted block and
            // catches any failure, including a null from obtain at the !!.
            val builder = DeviceInfoBuilder.obtain()!!
            // Fully filled device params plus blackBox set to "default", serialized once, logged
            // and then sent to cocosInitCallback.
            val s = JSON.toJSONString(builder.fillAll().putString("blackBox", "default").params)
            Logger.d(s)
            callJsFunction(
                "cocosInitCallback", s
            )
        }

        /**
         * 功能：手机震动
         */
        private fun vibrate(duration: Float, amplitude: Int) {
            try {
                // The vibrator is looked up once and cached in the companion object for later
                // calls.
                if (sVibrateService == null) {
                    sVibrateService = mActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
                if (sVibrateService != null && sVibrateService!!.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val amplitudeTemp: Int
                        // On API 26 and up, a positive amplitude is used only when the device has
                        // amplitude control and is capped at 255, e.g. 300 becomes 255; otherwise
                        // the default amplitude is used.
                        if (sVibrateService!!.hasAmplitudeControl() && amplitude > 0) {
                            amplitudeTemp = min(amplitude, 255)
                        } else {
                            amplitudeTemp = VibrationEffect.DEFAULT_AMPLITUDE
                        }
                        val vibrationEffect = VibrationEffect.createOneShot(duration.toLong(),
                            amplitudeTemp
                        )
                        sVibrateService!!.vibrate(vibrationEffect)
                    } else {
                        // Before API 26 only the duration is used and the amplitude is ignored; in
                        // both paths toLong drops the fractional milliseconds.
                        sVibrateService!!.vibrate(duration.toLong())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun Rsa(json: String) {
            Logger.d(TAG, "Rsa=$json")
            handle.post {
                var cocosParams = ""
                try {
                    val parseObject = JSON.parseObject(json)
                    // A missing data field returns with no callback; otherwise its bytes are
                    // encrypted.
                    val edata = parseObject.getString("data")?.toByteArray() ?: return@post
                    // NO_WRAP keeps the Base64 text on one line, so JS receives a single unbroken
                    // string.
                    cocosParams = Base64.encodeToString(
                        CryptoUtil.encrypt(edata, ""),
                        Base64.NO_CLOSE or Base64.NO_WRAP
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Sent outside the try, so an encryption failure still answers RsaCallback, but
                // with an empty string.
                callJsFunction("RsaCallback", cocosParams)
            }
        }

        @JvmStatic
        fun addEventCalendar(json: String) {
            Logger.d(TAG,"addEventCalendar="+json)
        }

        @JvmStatic
        fun downloadStream(json: String) {
        }
    }

}
