/*
 * Touch listener that calls its callback when two ACTION_DOWN events arrive less than 500 ms
 * apart, and consumes every touch event it receives.
 */
package app.touch

import android.view.MotionEvent
import android.view.View

class DoubleTapListener(private val callback: () -> Unit) : View.OnTouchListener {
    private var tapCount = 0
    private var lastTapTime = 0L

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            tapCount++
            if (tapCount == 1) {
                lastTapTime = System.currentTimeMillis()
            } else if (tapCount == 2) {
                val now = System.currentTimeMillis()
                // Example: downs at 1000 and 1300 ms give 300 < 500, so the callback fires and the
                // state resets. Downs at 1000 and 1700 give 700, so the second down becomes a new
                // first tap.
                if (now - lastTapTime < 500) {
                    callback()
                    tapCount = 0
                    lastTapTime = 0L
                } else {
                    lastTapTime = now
                    tapCount = 1
                }
            }
        }
        return true
    }
}
