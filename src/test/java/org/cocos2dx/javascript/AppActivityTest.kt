/*
 * Starts the game host through GameJs and checks one round trip across the JS bridge. The content
 * frame starts with the game surface and a loading background. getCommentInfo makes the game
 * receive its info on cocosInitCallback, with blackBox "default". After settling, the background
 * has been removed.
 */
package org.cocos2dx.javascript

import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import org.cocos2dx.javascript.bridge.JSFunction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppActivityTest {

    /** Job 5: the game host creates the JS bridge; the game's first call gets the device info back. */
    @Test
    fun gameHostAnswersTheGameThroughTheBridge() {
        val activity = GameJs.startGame()
        val frame = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals("game surface + loading background", 2, frame.childCount)

        // The snapshot lets await see only scripts evaluated after this point.
        val before = GameJs.mark()
        JSFunction.getCommentInfo()
        val info = JSON.parseObject(GameJs.await(before, "cocosInitCallback"))
        assertEquals("default", info.getString("blackBox"))
        GameJs.settle()
        assertEquals("the loading background is gone once the game has its info", 1, frame.childCount)
    }
}
