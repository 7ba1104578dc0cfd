/*
 * An RxJava Observer that ignores every callback, errors included, so a subscription runs only for
 * its upstream side effects.
 */
package com.galvavel.firtree.remote.base

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** 空观察者实现 */
class EmptyObserver<T : Any> : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {}

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
