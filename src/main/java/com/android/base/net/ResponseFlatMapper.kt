package com.android.base.net

import com.android.base.net.exception.ApiException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/** Unwraps the envelope: its data on success (nothing when there is none), else an [ApiException]. */
class ResponseFlatMapper<T> : Function<BaseResponse<T>, ObservableSource<T>> {

    override fun apply(response: BaseResponse<T>): ObservableSource<T> {
        if (!response.isSuccess()) {
            return Observable.error(ApiException(response.code, response.message))
        }
        val data = response.data ?: return Observable.empty()
        return Observable.just(data)
    }
}
