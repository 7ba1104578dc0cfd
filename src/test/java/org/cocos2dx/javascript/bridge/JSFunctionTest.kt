package org.cocos2dx.javascript.bridge

import ads.controller.RewardVideoController
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Vibrator
import android.provider.Settings
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.coohua.adsdkgroup.model.video.CAdVideoData
import com.galvavel.firtree.R
import com.galvavel.firtree.about_cocos.pager.login.LoginActivity
import com.galvavel.firtree.application.App
import com.galvavel.firtree.support_tech.browser.BrowserActivity
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.javascript.GameJs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS

/** Jobs 5a-5s: the static bridge methods as the engine calls them, and what the game is told back. */
@RunWith(RobolectricTestRunner::class)
class JSFunctionTest {

    private val success = """{"result":"success"}"""
    private val error = """{"result":"error"}"""
    private lateinit var game: AppActivity

    @Before
    fun setUp() {
        game = GameJs.startGame()
        // The throttle's last play time outlives a test. Resetting it keeps this test's first play
        // from being refused.
        RewardVideoController.setLastShowTime(0)
    }

    @After
    fun tearDown() {
        // Clears any access key a test set, so the next test starts as a guest.
        App.logout()
    }

    private fun frame() = game.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup

    /**
     * showVideoAD: a guest gets an error at once. A signed-in player sees the toast and the video; when it
     * has been watched the reward is posted through RemoteRequest. With no backend that post ends in its
     * error path (null result), so the game gets an error, and nothing crashes.
     */
    @Test
    fun rewardVideoAnswersTheGame() {
        var before = GameJs.mark()
        JSFunction.showVideoAD("""{"posName":"p","toast":"watch"}""")
        // No access key is set yet, so this is the guest case.
        assertEquals(error, GameJs.await(before, "showVideoAdCallback"))

        // the bridge ignores a second play within 1 s (throttle on the clock, last play on the wall clock)
        ShadowLooper.idleMainLooper(1100, MILLISECONDS)
        Thread.sleep(1100)
        App.user().setAccessKey("key_1")
        before = GameJs.mark()
        JSFunction.showVideoAD("""{"posName":"p","toast":"watch","level":3}""")
        GameJs.settle()
        assertEquals("watch", ShadowToast.getTextOfLatestToast())
        val video = ShadowDialog.getLatestDialog()
        assertTrue(video.isShowing)
        // No answer is sent while the video is still playing.
        assertTrue(GameJs.args(before, "showVideoAdCallback").isEmpty())

        // Advancing the looper by the play length ends the video.
        ShadowLooper.idleMainLooper(CAdVideoData.PLAY_MILLIS, MILLISECONDS)
        assertFalse(video.isShowing)
        assertEquals(error, GameJs.await(before, "showVideoAdCallback"))
        // Exactly one answer per play.
        assertEquals(1, GameJs.args(before, "showVideoAdCallback").size)

        // a request that cannot be read is answered with an error too
        ShadowLooper.idleMainLooper(1100, MILLISECONDS)
        Thread.sleep(1100)
        before = GameJs.mark()
        // Malformed JSON is answered with an error rather than thrown.
        JSFunction.showVideoAD("{")
        assertEquals(error, GameJs.await(before, "showVideoAdCallback"))
    }

    /**
     * showFullScreenAds answers "full_screen_close" once the video closes; another within the configured
     * pause (VmConf.scanVideoLimit) is refused with an error. showScreenAds answers success when the
     * interstitial shows and "screen_close" when it is closed.
     */
    @Test
    fun fullScreenAndScreenAdsAnswerTheGame() {
        var before = GameJs.mark()
        JSFunction.showFullScreenAds("""{"posName":"f"}""")
        GameJs.settle()
        val video = ShadowDialog.getLatestDialog()
        assertTrue(video.isShowing)
        ShadowLooper.idleMainLooper(CAdVideoData.PLAY_MILLIS, MILLISECONDS)
        assertEquals("""{"result":"full_screen_close"}""", GameJs.await(before, "fullScreenAdsCallBack"))

        // Only the looper clock moves, so this is past the 1 s throttle but still inside the
        // configured pause.
        ShadowLooper.idleMainLooper(1100, MILLISECONDS)
        before = GameJs.mark()
        JSFunction.showFullScreenAds("""{"posName":"f"}""")
        assertEquals(error, GameJs.await(before, "fullScreenAdsCallBack"))

        before = GameJs.mark()
        JSFunction.showScreenAds("""{"posName":"s"}""")
        // success comes while the interstitial shows; screen_close only follows dismiss.
        assertEquals(success, GameJs.await(before, "screenAdsCallBack"))
        val screen = ShadowDialog.getLatestDialog()
        assertTrue(screen.isShowing)
        screen.dismiss()
        GameJs.settle()
        assertEquals(listOf(success, """{"result":"screen_close"}"""), GameJs.args(before, "screenAdsCallBack"))
    }

    /** showBanner / showAdImage draw the ads over the game (at the bottom / at the game's rect); hide removes them. */
    @Test
    fun bannerAndImageAdsAreDrawnOverTheGame() {
        val frame = frame()
        // The ads are found by index after whatever the frame already holds.
        val shown = frame.childCount
        JSFunction.showBanner("""{"posName":"b"}""")
        JSFunction.showAdImage("""{"posName":"i","left":10,"top":20,"right":110,"bottom":220}""")
        GameJs.settle()
        assertEquals(shown + 2, frame.childCount)
        // The banner comes before the image, in call order.
        val banner = frame.getChildAt(shown) as ViewGroup
        val image = frame.getChildAt(shown + 1) as ViewGroup
        assertEquals(Gravity.BOTTOM, (banner.layoutParams as FrameLayout.LayoutParams).gravity)
        val rect = image.layoutParams as FrameLayout.LayoutParams
        // The width and height are right − left and bottom − top: 110 − 10 = 100 and 220 − 20 =
        // 200.
        assertEquals(listOf(10, 20, 100, 200), listOf(rect.leftMargin, rect.topMargin, rect.width, rect.height))
        assertEquals(1, banner.childCount)
        assertEquals(1, image.childCount)

        // "not interested" on the banner (its close mark) empties the banner's container
        banner.findViewWithTag<View>("close_mark").performClick()
        // The container stays in the frame, empty, until hideBanner removes it.
        assertEquals(0, banner.childCount)

        JSFunction.hideBanner()
        JSFunction.hideAdImage()
        GameJs.settle()
        assertEquals(shown, frame.childCount)
    }

    /**
     * openNativeView opens each native page and answers success; openWebView opens the browser and
     * loginWeChat the login screen (both answer on openWebViewCallback).
     */
    @Test
    fun nativeViewsOpenTheirPagesAndAnswer() {
        fun open(url: String): Intent? {
            val before = GameJs.mark()
            JSFunction.openNativeView("""{"url":"$url"}""")
            assertEquals(url, success, GameJs.await(before, "openNativeViewCallback"))
            // This is null when a page shows a dialog instead of starting an activity.
            return shadowOf(game).nextStartedActivity
        }
        for (page in listOf("ne://go_kefu", "ne://agreement", "ne://privacy")) {
            assertEquals(page, BrowserActivity::class.java.name, open(page)!!.component!!.className)
        }
        assertEquals(Intent.ACTION_VIEW, open("ne://joinQQGroup")!!.action)
        // invite_friend starts no activity; it shows the invite dialog checked below.
        assertNull(open("ne://invite_friend"))
        val invite = ShadowDialog.getLatestDialog()
        assertTrue(invite.isShowing)
        assertTrue(invite.findViewById<View>(R.id.id_code) != null)

        var before = GameJs.mark()
        JSFunction.openWebView("""{"url":"https://example.org/a","hideNavBar":1}""")
        assertEquals(success, GameJs.await(before, "openWebViewCallback"))
        assertEquals(BrowserActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)

        before = GameJs.mark()
        JSFunction.loginWeChat()
        // loginWeChat answers on openWebViewCallback, not on a callback of its own.
        assertEquals(success, GameJs.await(before, "openWebViewCallback"))
        assertEquals(LoginActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)

        // write_off answers, then its close-account popup stops while it is built: CloseAccountInvoker parses
        // a hidden colour (Color.parseColor("")). So its confirm -> ApiLoader.closeAccount -> logout is not reached.
        before = GameJs.mark()
        JSFunction.openNativeView("""{"url":"ne://write_off"}""")
        assertThrows(StringIndexOutOfBoundsException::class.java) { GameJs.settle() }
        // The answer was posted before the popup is built, so it is found even after the
        // exception.
        assertEquals(success, GameJs.await(before, "openNativeViewCallback"))
    }

    /** logoutApp, and reLoginDialog's button, sign the player out and leave the game for the login screen. */
    @Test
    fun logoutAndReLoginGoToTheLoginScreen() {
        App.user().setAccessKey("key_1")
        JSFunction.logoutApp()
        GameJs.settle()
        assertNull(App.user().accessKey)
        // Logout clears the key, finishes the game and starts LoginActivity.
        assertTrue(game.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)

        // A fresh game, because the first one is finishing.
        game = GameJs.startGame()
        App.user().setAccessKey("key_1")
        JSFunction.reLoginDialog()
        GameJs.settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Showing the dialog alone neither signs out nor leaves the game; only its button does.
        assertFalse(game.isFinishing)
        dialog.findViewById<View>(R.id.btn_dlg_logout).performClick()
        assertNull(App.user().accessKey)
        assertTrue(game.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    /** copyText, checkAppInstalled, networkInfo, callPhoneNetSetting, tDBlackBox/getTDBlackBox, Rsa, sensorHit. */
    @Test
    fun utilityMethodsAnswerTheGame() {
        var before = GameJs.mark()
        JSFunction.copyText("""{"content":"hello"}""")
        assertEquals(success, GameJs.await(before, "copyTextCallBack"))
        val clipboard = game.getSystemService(ClipboardManager::class.java)
        assertEquals("hello", clipboard.primaryClip!!.getItemAt(0).text.toString())

        before = GameJs.mark()
        // pkgNames is a JSON array encoded as a string inside the request.
        JSFunction.checkAppInstalled("""{"pkgNames":"[\"${game.packageName}\",\"com.example.none\"]"}""")
        val installed = JSON.parseObject(GameJs.await(before, "checkAppInstalledCallback"))
        // Installed packages map to "1" and missing ones to "0"; the app's own package counts as
        // installed.
        assertEquals(mapOf(game.packageName to "1", "com.example.none" to "0"), installed.innerMap)

        before = GameJs.mark()
        JSFunction.networkInfo()
        // Robolectric's default active network is connected, which gives "1". With no active
        // network the answer is "0".
        assertEquals("1", GameJs.await(before, "networkCallback"))
        shadowOf(game.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        before = GameJs.mark()
        JSFunction.networkInfo()
        assertEquals("0", GameJs.await(before, "networkCallback"))

        JSFunction.callPhoneNetSetting()
        GameJs.settle()
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).nextStartedActivity.action)

        before = GameJs.mark()
        JSFunction.tDBlackBox()
        JSFunction.getTDBlackBox()
        // Two requests are sent. This waits for the first answer, then settles so the second
        // arrives too.
        GameJs.await(before, "tdBlackBoxCallback")
        GameJs.settle()
        assertEquals(List(2) { """{"result":"default"}""" }, GameJs.args(before, "tdBlackBoxCallback"))

        // the RSA key is empty (a hidden value), so the encryption fails and the game gets ""
        before = GameJs.mark()
        JSFunction.Rsa("""{"data":"abc"}""")
        assertEquals("", GameJs.await(before, "RsaCallback"))

        // analytics only: reported, then uploaded (the upload ends in its backend error path); no answer
        before = GameJs.mark()
        JSFunction.sensorHit("""{"event":"WebPageView","paramJson":{"page_name":"home","element_uri":"u"}}""")
        JSFunction.sensorHit("""{"event":"Click","paramJson":{"element_page":"home","element_name":"btn"}}""")
        GameJs.settle()
        // An empty list means the game got no callback at all.
        assertTrue(GameJs.since(before).isEmpty())
    }

    /** businessMethod runs the named function: toasts, vibration, going home, and the reports. */
    @Test
    fun businessMethodsRunTheirFunction() {
        fun call(function: String, parameter: String = "{}") {
            JSFunction.businessMethod("""{"function":"$function","parameter":$parameter}""")
            GameJs.settle()
        }
        call("showToast", """{"toast":"hi"}""")
        assertEquals("hi", ShadowToast.getTextOfLatestToast())

        call("showToastObject", """{"content":"hello world","color":"#ff0000","title":"T","styles":[{"start":0,"end":5,"color":"#00ff00"}]}""")
        val view = ShadowToast.getLatestToast().view!!
        val title = view.findViewById<TextView>(R.id.tvTitle)
        val content = view.findViewById<TextView>(R.id.tvContent)
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals("T", title.text.toString())
        assertEquals("hello world", content.text.toString())
        // color sets the whole text; each style overrides it over its own range.
        assertEquals(Color.RED, content.currentTextColor)
        // 0 to 11 covers all of "hello world", and exactly one colour span must be present.
        val span = (content.text as Spanned).getSpans(0, 11, ForegroundColorSpan::class.java).single()
        assertEquals(Color.GREEN, span.foregroundColor)
        // The span keeps the style's bounds: 0 to 5 is "hello".
        assertEquals(0 to 5, (content.text as Spanned).let { it.getSpanStart(span) to it.getSpanEnd(span) })
        call("showToastObject", """{"content":"plain"}""") // no styles and no colour: shown as the layout has it
        assertEquals("plain", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvContent).text.toString())

        call("vibrate", """{"duration":200,"amplitude":100}""")
        val vibrator = shadowOf(game.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        // duration is taken as milliseconds.
        assertEquals(200L, vibrator.milliseconds)

        call("homeBack")
        val home = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        // The home intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // reports: withdrawReport and onHomePage post to the backend (ending in its error path), cosFailData
        // goes to analytics; none of them answers the game or opens anything
        val before = GameJs.mark()
        call("withdrawReport")
        call("cosFailData", """{"eMsg":"m"}""")
        call("onHomePage")
        assertTrue(GameJs.since(before).isEmpty())
        // nextStartedActivity consumes each intent it returns, so null here means none of the
        // reports started anything after homeBack.
        assertNull(shadowOf(game).nextStartedActivity)
    }
}
