package app.capture

import android.app.Activity
import android.content.SharedPreferences
import android.net.Uri
import android.provider.MediaStore
import android.view.WindowManager
import com.coohua.adsdkgroup.mid.rsp.LimitResult
import com.galvavel.firtree.application.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MediaObserverRegistryTest {

    @Test
    fun newScreenshotInFrontFollowsTheLimitRulesAndSecureFlagFollowsThem() {
        // the limiter's store lives as long as the process (here: all test classes): start it empty.
        // (After the deferred init stored the first-launch time, the pv flag read below throws: its
        // hidden key is the same. That block is asserted in InitializeServiceTest.)
        ReflectionHelpers.getStaticField<SharedPreferences>(ScreenRecordLimiter::class.java, "prefs").edit().clear().commit()
        val app = RuntimeEnvironment.getApplication()
        MediaObserverRegistry.registerObservers(app) // as the deferred init does
        val resolver = shadowOf(app.contentResolver)
        // Registration covers video as well as images.
        assertEquals(1, resolver.getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size)
        // what a new media-store image delivers to the registered observer
        val images = resolver.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).single()
        fun newImage(id: Int) = images.onChange(false, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$id"))
        // the server's rules as LimitApi hands them over (there is no backend here)
        val rules = ScreenRecordLimiter.LimitCallback(null)

        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun secure() = screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
        // With checking on and usage time left, the screen gets FLAG_SECURE.
        rules.onSuccess(LimitResult(true, 3600, false))
        ScreenRecordLimiter.applySecureFlag(screen)
        assertTrue(secure())
        rules.onSuccess(LimitResult(true, 0, false)) // no usage time left: over the limit
        // Once over the limit, the flag is cleared again on the same screen.
        ScreenRecordLimiter.applySecureFlag(screen)
        assertFalse(secure())

        // In the background a new image is ignored and no pv flag is stored.
        App.isAppForeground = false
        newImage(1)
        assertFalse(ScreenRecordLimiter.isPvFlagStored())
        App.isAppForeground = true
        rules.onSuccess(LimitResult(false, 3600, false)) // checking off: the event only
        newImage(2)
        assertFalse(ScreenRecordLimiter.isPvFlagStored())
        // checking on, within the limit: the flag is stored and the process is ended 1.5 s later
        rules.onSuccess(LimitResult(true, 3600, false))
        newImage(3)
        assertTrue(ScreenRecordLimiter.isPvFlagStored())
        val main = MediaObserverRegistry.getMainHandler()
        // The delayed end of the process is still queued on the main handler.
        assertTrue(main.hasMessages(0))
        main.removeCallbacksAndMessages(null) // the test process lives on
        // Restore the background state for later tests.
        App.isAppForeground = false
    }
}
