/*
 * Runs a once-per-second countdown on the main thread and reports each remaining second to a
 * listener, then completion or failure. startCountdown keeps its Rx subscription in a field so
 * dispose can cancel it later.
 */
package app.capture

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class CountdownTimer {
    private var disposable: Disposable? = null

    fun dispose() {
        if (disposable != null && !disposable!!.isDisposed)
            disposable?.dispose()
    }

    fun startCountdown(seconds: Long, listener: CountdownListener<Long>) {
        // A count of zero or less starts nothing and never calls the listener.
        if (seconds <= 0) return
        // Emits 0..seconds, the first at once and then one per second. For seconds=3 that is
        // 0,1,2,3, which emit turns into 3,2,1,0 before onComplete.
        Observable.intervalRange(0, 1 + seconds, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {
                    listener.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    this@CountdownTimer.disposable = d
                }

                override fun onNext(t: Long) {
                    emit(t)
                }

                override fun onError(e: Throwable) {
                    listener.onError()
                }

                fun emit(t: Long) {
                    listener.onNext(seconds - t)
                }
            })
    }

    companion object Factory {
        fun create(): CountdownTimer {
            return CountdownTimer()
        }
    }

    interface CountdownListener<in T> {
        fun onNext(t: T)

        fun onError()

        fun onComplete()
    }
}
