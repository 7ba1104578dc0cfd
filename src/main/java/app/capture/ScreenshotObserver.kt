/*
 * Reacts to MediaStore changes while the app is in the foreground. It classifies the URI by
 * substring and logs an analytics event with the elapsed seconds for two of the kinds. For one
 * kind it ends the process 1.5 s later, but only while the persisted flag is not yet stored.
 */
package app.capture

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import app.analytics.EventBuilder
import codec.StringDecoder
import com.galvavel.firtree.application.App
import java.util.Locale

class ScreenshotObserver(handler: Handler) : ContentObserver(handler) {

    private var lastUri = ""

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // Only the previous URI is remembered, so an immediate repeat is ignored while an older
        // one is handled again. lastUri is updated even when the foreground check below returns
        // early.
        if (uri.toString() == lastUri) return
        lastUri = uri.toString()

        if (!App.isAppForeground) return

        var mode: String
        if (uri.toString().lowercase(Locale.ROOT).contains(
                StringDecoder.decode(
                    byteArrayOf(), byteArrayOf()
                )
            )
        ) {
            mode = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                .putLong(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    ScreenRecordLimiter.getElapsedSeconds()
                )
                .send()
        } else if (uri.toString().lowercase(Locale.ROOT)
                .contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        ) {
            mode = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            EventBuilder.create(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                .putLong(
                    StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                    ScreenRecordLimiter.getElapsedSeconds()
                )
                .send()
        } else {
            mode = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        }

        if (ScreenRecordLimiter.isCheckEnabled()
            && mode == StringDecoder.decode(byteArrayOf(), byteArrayOf())
            && !ScreenRecordLimiter.isPvFlagStored()
            && !ScreenRecordLimiter.isOverLimit()
        ) {
            // Storing the flag first makes later changes fail the isPvFlagStored test, so at most
            // one exit is scheduled while the flag stays stored.
            ScreenRecordLimiter.markPvFlag()
            // The delay runs on the main thread's handler, not on the background thread that
            // delivers onChange.
            MediaObserverRegistry.getMainHandler()
                .postDelayed(Runnable { killProcess() }, 1500L)
        }
    }

    companion object {
        private fun killProcess() {
            System.exit(1)
            throw RuntimeException(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        }
    }
}
