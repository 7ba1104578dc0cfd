package org.cocos2dx.javascript

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.alibaba.fastjson.JSON
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Test support for the game host: starts AppActivity the way the app does and reads what the game
 * is told, i.e. the `window.<callback>(arg)` scripts the engine stand-in evaluates on its GL thread.
 */
object GameJs {

    /** AppActivity.start(activity) as the splash/login screens call it, then the started intent is run. */
    fun startGame(): AppActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppActivity.start(caller)
        val intent: Intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(AppActivity::class.java, intent).setup().get()
    }

    /**
     * A snapshot of the evaluated scripts. Pass it to since, args or await to see only the scripts
     * that came later.
     */
    fun mark(): List<String> = Cocos2dxJavascriptJavaBridge.getEvaluated()

    /** Scripts evaluated since [before] (the stand-in keeps only the latest ones). */
    fun since(before: List<String>): List<String> {
        val after = Cocos2dxJavascriptJavaBridge.getEvaluated()
        // The log may have dropped its oldest entries, so this looks for the longest tail of
        // before that starts after. Example: before [a,b,c], after [b,c,d]: n = 1 matches [b,c]
        // and [d] is returned. n = before.size leaves kept empty, which always matches, and then
        // all of after counts as new.
        for (n in 0..before.size) {
            val kept = before.subList(n, before.size)
            if (after.size >= kept.size && after.subList(0, kept.size) == kept) return after.drop(kept.size)
        }
        return after
    }

    /** The arguments the game got on window.[callback] since [before], oldest first. */
    fun args(before: List<String>, callback: String): List<String> {
        val prefix = "window.$callback("
        return since(before).filter { it.startsWith(prefix) }
            .map { JSON.parse(it.removePrefix(prefix).removeSuffix(");")) as String }
    }

    /** Runs the main looper until the game is called back on window.[callback]; returns the argument. */
    fun await(before: List<String>, callback: String): String {
        // Up to 300 rounds of 10 ms, about 3 s. The latest matching argument wins.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            args(before, callback).lastOrNull()?.let { return it }
            Thread.sleep(10)
        }
        fail("the game was not called back on $callback; it got: ${since(before)}")
        // Not reached, since fail always throws, but the function needs a path that ends without a
        // value.
        throw AssertionError()
    }

    /** Lets the main looper and the GL thread settle (for bridge calls that need no answer). */
    fun settle() {
        // A fixed wait of about 200 ms, not a check for idleness.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
