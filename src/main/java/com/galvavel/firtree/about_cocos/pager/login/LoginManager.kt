/*
 * Holds process-wide login state: a weakly held activity and a listener, with setup forwarding to
 * ConfigFlags.setup.
 */
package com.galvavel.firtree.about_cocos.pager.login

import android.app.Activity
import app.core.ConfigFlags
import java.lang.ref.WeakReference

object LoginManager {
    /**
     * Held weakly so this singleton does not keep a finished activity alive.
     */
    @JvmField
    var activityRef: WeakReference<Activity>? = null

    @JvmField
    var listener: LoginHandler? = null

    @JvmStatic
    fun setup() {
        ConfigFlags.setup()
    }

    @JvmStatic
    fun release() {
    }

}
