/*
 * Subclasses implement onSuccess and may override onFailure; the default routes failures to
 * ApiErrorHandler.handleApiError, and onComplete does nothing.
 */
package com.galvavel.firtree.remote.base;

import com.android.base.net.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * 网络请求观察者
 *
 * 订阅加入 CompositeDisposable（若有），结果交给 onSuccess，异常统一转为 ApiException 交给 onFailure
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private final CompositeDisposable disposable;

    public BaseObserver(CompositeDisposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // A null CompositeDisposable is allowed; the request is then not cancelled when the owner
        // clears its disposables.
        if (disposable != null) {
            disposable.add(d);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Example: an HTTP 404 becomes ApiException(404, message), while an error that is neither
        // ApiException nor HttpException gets code -1.
        if (e instanceof ApiException) {
            onFailure((ApiException) e);
        } else if (e instanceof HttpException) {
            onFailure(new ApiException(((HttpException) e).code(), e.getMessage()));
        } else {
            onFailure(new ApiException(-1, e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public void onFailure(ApiException e) {
        ApiErrorHandler.handleApiError(e);
    }
}
