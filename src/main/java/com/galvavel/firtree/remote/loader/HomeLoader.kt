/*
 * Posts a home-content request to a URL supplied at call time, with common headers and an id in
 * the query, and delivers the result through RxHelper.ioToMain.
 */
package com.galvavel.firtree.remote.loader

import com.android.base.helper.RxHelper
import com.android.base.net.ParamsBuilder
import com.galvavel.firtree.remote.base.RequestParams
import com.galvavel.firtree.remote.model.ModelRegistry
import codec.StringDecoder
import io.reactivex.Observable
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

object HomeLoader : BaseLoader() {
    fun getHomeContent(
        id: Int
    ): Observable<ModelRegistry> {
        // No ResponseFlatMapper is applied here, so ModelRegistry reaches the caller exactly as
        // parsed, with no envelope unwrapping. The full address comes from StringDecoder through
        // the @Url parameter.
        return createService(HomeService::class.java)
            .fetchHomeContent(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                RequestParams.buildCommonParams(),
                ParamsBuilder.newBuilder().put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), id).build()
            ).compose(RxHelper.ioToMain())
    }

    @JvmSuppressWildcards
    interface HomeService {
        @POST
        fun fetchHomeContent(
            @Url url: String,
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<ModelRegistry>
    }
}
