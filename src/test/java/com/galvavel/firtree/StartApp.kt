package com.galvavel.firtree

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's start under Robolectric, its host here (not part of the test run: no Test suffix).
 * `mvn -B test -Dtest=StartApp` creates the manifest's Application, launches the launcher activity
 * as a home screen would (and any activity it starts), runs the main looper for a few seconds,
 * prints the activity in front and saves a screenshot to target/start-screen.png. An exception the app
 * throws on the main looper ends the run: it is printed, and the activity in front is still shown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Sets up ProcessLifecycleOwner as the manifest's provider would in a real start.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var front: Activity? = null
        var hops = 0
        try {
            // At most 5 activities are followed, so a start chain that loops still ends.
            while (intent != null && hops++ < 5) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val controller = Robolectric.buildActivity(type, intent)
                // front is taken before setup, so a throw during setup still leaves an activity
                // for the screenshot.
                front = controller.get()
                controller.setup()
                // 30 × 100 ms gives about 3 s of main-looper time for each activity.
                repeat(30) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
                // Only explicit intents are followed. An implicit one ends the chain.
                intent = shadowOf(front).nextStartedActivity?.takeIf { it.component != null }
            }
        } catch (e: Exception) {
            // the app threw on the main looper: report it, then show the screen as far as it got
            println("App threw on the main looper: $e")
            // Skip java.* frames and print two, enough to find where the app threw.
            e.stackTrace.filterNot { it.className.startsWith("java.") }.take(2).forEach { println("    at $it") }
        }
        // This is non-null unless there is no launch intent or the first activity class fails to
        // load.
        val activity = front!!
        println("Activity in front: ${activity.javaClass.name}")
        val root = activity.window.decorView
        if (root.width == 0) { // the run stopped before this window's first layout: lay it out here
            val size = activity.resources.displayMetrics
            root.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        }
        // coerceAtLeast(1) is needed because createBitmap throws on a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // A draw failure still leaves a partial screenshot to save.
        runCatching { root.draw(Canvas(bitmap)) }.onFailure { println("Screenshot incomplete: $it") }
        val out = File("target/start-screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
    }
}
