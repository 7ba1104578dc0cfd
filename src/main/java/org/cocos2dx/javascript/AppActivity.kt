/*
 * Game activity built on PluginActivity; once the base onCreate has set up the game view, a new
 * JSFunction receives this activity through initPlugin, and start launches it with an explicit
 * intent.
 */
package org.cocos2dx.javascript

import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.cocos2dx.javascript.bridge.JSFunction
import org.cocos2dx.javascript.bridge.PluginActivity

/**
 * 游戏主页面
 */
class AppActivity : PluginActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        JSFunction().initPlugin(this)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AppActivity::class.java))
        }
    }
}
