package app.core

import org.cocos2dx.javascript.GameJs
import org.cocos2dx.javascript.bridge.JSFunction
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {
    @Test
    fun explore() {
        val act = GameJs.startGame()
        val b = GameJs.mark()
        JSFunction.shareWeChat("""{"url":"ne://wx-share"}""")
        repeat(100) { GameJs.settle() ; if (ShadowToast.shownToastCount() > 1) return@repeat }
        println("js=" + GameJs.since(b) + " toasts=" + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast())
        val d = ShareDialog.createDialog().show(act, ShareDialog.TARGET_FIRST)
        try { println("qr=" + d.createQrCode("https://x.org/s", 90, 90)) } catch (e: Throwable) { println("qr threw $e") }
        val m = ShareDialog::class.java.getDeclaredMethod("captureAndShare").apply { isAccessible = true }
        try { m.invoke(d) } catch (e: Throwable) { println("capture threw ${e.cause}"); e.cause?.printStackTrace(System.out) }
        val started = shadowOf(act).nextStartedActivity
        println("started=$started extras=${started?.extras?.keySet()}")
        val inner = started?.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)
        println("inner=$inner flags=${inner?.flags} extras=${inner?.extras?.let { e -> e.keySet().map { it to e.get(it) } }}")
    }
}
