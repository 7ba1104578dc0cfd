/*
 * Checks that App.startMainServices registers AppInstallReceiver for package-added broadcasts with
 * the package scheme, and ReceiverHomeWatcher for close-system-dialogs broadcasts. Broadcasts sent
 * through the app reach neither listener here. The test then calls the install receiver's
 * onReceive directly with an empty action, and checks that a target hears only its own package,
 * and only once. Targets are added on the class, not on an instance, so the test clears them at
 * the end.
 */
package com.galvavel.firtree.component.broadcast

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.galvavel.firtree.application.App
import install.InstallListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppInstallReceiverTest {

    @Test
    fun registeredByTheAppAndInstallOfWatchedPackageNotifiesItsTargetOnce() {
        val app = RuntimeEnvironment.getApplication() as App
        // Registers the receivers on the application, where its shadow lists them.
        app.startMainServices()
        val registered = shadowOf(app).registeredReceivers
        // single fails if the receiver was registered zero times or more than once.
        val install = registered.single { it.broadcastReceiver is AppInstallReceiver }
        assertTrue(install.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED) && install.intentFilter.hasDataScheme("package"))
        val home = registered.single { it.broadcastReceiver is ReceiverHomeWatcher }
        assertTrue(home.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))

        val installed = mutableListOf<String>()
        AppInstallReceiver.addTarget(object : InstallListener {
            override fun packageName() = "com.example.task"
            override fun onInstalled() { installed += "com.example.task" }
        })
        var homePressed = 0
        val homeListener = object : ReceiverHomeWatcher.HomePressListener {
            override fun onHomePressed() { homePressed++ }
        }
        ReceiverHomeWatcher.addListener(homeListener)
        // blocked: the receivers compare the system's actions (and the home reason) with hidden names,
        // so neither the install nor the home key is reported
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.task")))
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        // Delivers the queued broadcasts before the listeners are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(installed.isEmpty())
        assertEquals(0, homePressed)
        // Removed so the listener does not stay on ReceiverHomeWatcher after the test.
        ReceiverHomeWatcher.removeListener(homeListener)

        // with the action as the hidden names read here, the rest runs: only the watched package's
        // target is told, once, and then dropped
        val receiver = install.broadcastReceiver
        // The other package comes first and is ignored. Two intents follow for the watched package
        // but give one entry, so the target is dropped after its first call.
        receiver.onReceive(app, Intent("", Uri.parse("package:com.example.other")))
        receiver.onReceive(app, Intent("", Uri.parse("package:com.example.task")))
        receiver.onReceive(app, Intent("", Uri.parse("package:com.example.task")))
        assertEquals(listOf("com.example.task"), installed)
        // Clears the targets added on the class so later tests start without them.
        AppInstallReceiver.clearTargets()
    }
}
