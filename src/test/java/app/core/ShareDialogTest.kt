package app.core

import android.content.Intent
import android.net.Uri
import org.cocos2dx.javascript.GameJs
import org.cocos2dx.javascript.bridge.JSFunction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import storage.StorageUtil
import java.io.File
import java.nio.charset.IllegalCharsetNameException

/** Job 17: the share poster. */
@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {

    /**
     * From the bridge (shareWeChat): the poster first asks the backend for the share URL. Here that request
     * ends in its error path (no backend): the player is told by toast, nothing is shared, and the game
     * gets no error callback (shareWeChartCallback is only for a bad call).
     */
    @Test
    fun sharePosterStopsAtTheShareUrlRequest() {
        val game = GameJs.startGame()
        val before = GameJs.mark()
        JSFunction.shareWeChat("""{"url":"ne://wx-share"}""")
        var waited = 0
        // The error path is asynchronous, so settle up to 100 times while waiting for both toasts.
        while (ShadowToast.shownToastCount() < 2 && waited++ < 100) GameJs.settle()
        assertEquals(2, ShadowToast.shownToastCount()) // ApiErrorHandler's and the dialog's
        // Nothing was shared, since no activity was started from the game.
        assertNull(shadowOf(game).nextStartedActivity)
        // No callback reached the game since the mark.
        assertTrue(GameJs.since(before).isEmpty())
    }

    /**
     * The steps after the share URL. The QR code cannot be made here: its charset name is a hidden string,
     * which zxing rejects (blocked point). The poster itself (share layout -> bitmap -> JPEG file ->
     * FileProvider URI -> chooser) is run through the dialog's own private captureAndShare.
     */
    @Test
    fun posterIsSharedThroughTheFileProvider() {
        val game = GameJs.startGame()
        val dialog = ShareDialog.createDialog().show(game, ShareDialog.TARGET_FIRST)
        assertThrows(IllegalCharsetNameException::class.java) { dialog.createQrCode("https://example.org/s", 90, 90) }

        // The method is private, so it is called by reflection. Renaming captureAndShare breaks
        // this test.
        ShareDialog::class.java.getDeclaredMethod("captureAndShare").apply { isAccessible = true }.invoke(dialog)
        val chooser = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The chooser's target must grant read access, or the receiving app cannot open the
        // content URI.
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = share.extras!!.keySet().map { share.extras!!.get(it) }.filterIsInstance<Uri>().single()
        assertEquals("content", uri.scheme)
        // The FileProvider authority equals the package name.
        assertEquals(game.packageName, uri.authority)
        // A non-empty file must exist under the storage root, named after the URI's last segment.
        assertTrue(File(StorageUtil.getRootDir(), uri.lastPathSegment!!).length() > 0)
    }
}
