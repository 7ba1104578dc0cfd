/*
 * Handles taps that come from outside the app, such as the permanent notification. onCreate parses
 * an event from the launching intent; for PermanentNotificationDefault it starts SplashActivity in
 * a new task when the app's liftManager has no top activity, and otherwise brings an existing task
 * of the app to the front. The activity finishes itself whatever the event.
 */
package com.galvavel.firtree.notification

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import codec.StringDecoder
import com.android.base.application.BaseApp
import com.android.base.helper.Logger
import com.galvavel.firtree.about_cocos.pager.SplashActivity
import com.galvavel.firtree.application.App
import com.galvavel.firtree.proxy.PrivacyProxyCall

class OutsideDispatcherActivity: AppCompatActivity() {

    @Suppress("DEPRECATION")
    private fun bringActivityToFront(activity: Activity) {
        try {
            val manager = getSystemService(StringDecoder.decode(byteArrayOf(), byteArrayOf())) as ActivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val appTasks = manager.appTasks
                if (appTasks.size > 0) {
                    for (task in appTasks) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            manager.moveTaskToFront(task.taskInfo.taskId, ActivityManager.MOVE_TASK_WITH_HOME)
                        }
                        // only the first task is moved
                        return
                    }
                }
            }
            // The running-task list is read through PrivacyProxyCall, not directly from the
            // manager.
            for (task in PrivacyProxyCall.Proxy.getRunningTasks(manager, 10)) {
                if (task.topActivity?.packageName == packageName) {
                    manager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME)
                    return
                }
            }
            // no task of ours found: start the activity again
            startActivity(Intent(this, activity.javaClass))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no event can be parsed from the intent, nothing is dispatched and the activity
        // simply finishes.
        OutsideEventParser.parseEvent(intent)?.also {
            Logger.log(StringDecoder.decode(byteArrayOf(), byteArrayOf()), it)
            when (it) {
                OutsideEvent.PermanentNotificationDefault -> {
                    // The top activity is looked up through App's liftManager; the cast assumes
                    // that BaseApp.instance() is an App.
                    val outerMostActivity = (BaseApp.instance() as App).liftManager.topActivity
                    if (outerMostActivity == null) {
                        val intent = Intent(this, SplashActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } else {
                        bringActivityToFront(outerMostActivity)
                    }
                }
                else -> {}
            }
        }
        // this activity only dispatches the event and always closes itself
        finish()
    }
}
