/*
 * Holds one image and one video MediaStore observer that run on a dedicated background thread,
 * plus a main-thread Handler that observers use to post delayed work. The init block builds both
 * handlers once, when the object is first used. registerObservers then attaches the observers to a
 * context's content resolver.
 */
package app.capture

import android.content.ContentResolver
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import codec.StringDecoder

object MediaObserverRegistry {

    private val mainHandler: Handler

    private val videoObserver: ScreenshotObserver
    private val imageObserver: ScreenshotObserver

    private var resolver: ContentResolver? = null

    init {
        // decoded value is unused
        StringDecoder.decode(byteArrayOf(), byteArrayOf())
        val bgThread = HandlerThread(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        bgThread.start()

        val bgHandler = Handler(bgThread.looper)
        mainHandler = Handler(Looper.getMainLooper())

        videoObserver = ScreenshotObserver(bgHandler)
        imageObserver = ScreenshotObserver(bgHandler)
    }

    @JvmStatic
    fun registerObservers(context: Context) {
        resolver = context.getContentResolver()

        // Passing true also reports changes to descendant URIs, such as single new media rows.
        resolver?.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                true, videoObserver)

        resolver?.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, imageObserver)
    }

    fun getMainHandler(): Handler = mainHandler
}
