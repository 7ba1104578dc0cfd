package org.cocos2dx.javascript.bridge

import android.os.Looper
import com.galvavel.firtree.application.App
import org.cocos2dx.javascript.GameJs
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class JSFunctionTest {

    @After
    fun tearDown() {
        App.logout()
    }

    private fun dump(tag: String, before: List<String>, act: android.app.Activity) {
        GameJs.settle()
        println("[$tag] js=" + GameJs.since(before))
        println("[$tag] started=" + shadowOf(act).nextStartedActivity)
        println("[$tag] dialog=" + ShadowDialog.getLatestDialog() + " toast=" + ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun explore() {
        val act = GameJs.startGame()
        var b = GameJs.mark()
        JSFunction.showVideoAD("""{"posName":"p","toast":"watch"}""")
        dump("video-anon", b, act)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        Thread.sleep(1100)
        App.user().setAccessKey("k_1")
        b = GameJs.mark()
        JSFunction.showVideoAD("""{"posName":"p","toast":"watch","level":3}""")
        dump("video-1", b, act)
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS)
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        dump("video-2", b, act)

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        b = GameJs.mark()
        JSFunction.showFullScreenAds("""{"posName":"f"}""")
        dump("full-1", b, act)
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS)
        dump("full-2", b, act)

        b = GameJs.mark()
        JSFunction.showScreenAds("""{"posName":"s"}""")
        dump("screen-1", b, act)
        ShadowDialog.getLatestDialog()?.dismiss()
        dump("screen-2", b, act)

        b = GameJs.mark()
        JSFunction.showBanner("""{"posName":"b"}""")
        JSFunction.showAdImage("""{"posName":"i","left":10,"top":20,"right":110,"bottom":220}""")
        dump("banner", b, act)
        val frame = act.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        println("frame children=" + frame.childCount + " " + (0 until frame.childCount).map { frame.getChildAt(it) })
        JSFunction.hideBanner(); JSFunction.hideAdImage()
        GameJs.settle()
        println("frame children=" + frame.childCount)

        for (u in listOf("invite_friend", "go_kefu", "agreement", "privacy", "joinQQGroup", "write_off")) {
            b = GameJs.mark()
            try {
                JSFunction.openNativeView("""{"url":"ne://$u"}""")
                dump(u, b, act)
            } catch (e: Throwable) { println("[$u] threw $e"); e.printStackTrace(System.out) }
        }
        b = GameJs.mark()
        JSFunction.openWebView("""{"url":"https://example.org/a","hideNavBar":1}""")
        dump("web", b, act)
        b = GameJs.mark()
        JSFunction.loginWeChat()
        dump("login", b, act)

        b = GameJs.mark()
        JSFunction.copyText("""{"content":"hello"}""")
        JSFunction.checkAppInstalled("""{"pkgNames":"[\"com.galvavel.firtree\",\"com.none.x\"]"}""")
        JSFunction.networkInfo()
        JSFunction.callPhoneNetSetting()
        JSFunction.tDBlackBox()
        JSFunction.getTDBlackBox()
        JSFunction.Rsa("""{"data":"abc"}""")
        JSFunction.sensorHit("""{"event":"WebPageView","paramJson":{"page_name":"home","element_uri":"u"}}""")
        JSFunction.sensorHit("""{"event":"Click","paramJson":{"element_page":"home","element_name":"btn"}}""")
        dump("util", b, act)

        for (f in listOf(
            """{"function":"showToast","parameter":{"toast":"hi"}}""",
            """{"function":"showToastObject","parameter":{"content":"hello world","color":"#ff0000","title":"T","styles":[{"start":0,"end":5,"color":"#00ff00"}]}}""",
            """{"function":"withdrawReport"}""",
            """{"function":"vibrate","parameter":{"duration":200,"amplitude":100}}""",
            """{"function":"cosFailData","parameter":{"eMsg":"m"}}""",
            """{"function":"onHomePage"}""",
            """{"function":"homeBack"}""")) {
            b = GameJs.mark()
            JSFunction.businessMethod(f)
            dump(f, b, act)
            println("toasts=" + ShadowToast.shownToastCount() + " latest view=" + ShadowToast.getLatestToast()?.view)
        }
        b = GameJs.mark()
        JSFunction.reLoginDialog()
        dump("relogin", b, act)
        JSFunction.logoutApp()
        dump("logout", b, act)
        println("finishing=" + act.isFinishing)
    }
}
