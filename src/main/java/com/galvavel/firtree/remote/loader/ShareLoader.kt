/*
 * Fetches a share URL with a GET to an address decoded at call time, sending common headers and an
 * empty query map. It then unwraps the BaseResponse with ResponseFlatMapper and moves delivery to
 * the main thread with RxHelper.ioToMain.
 */
package com.galvavel.firtree.remote.loader

import com.android.base.helper.RxHelper
import com.android.base.net.BaseResponse
import com.android.base.net.ParamsBuilder
import com.android.base.net.ResponseFlatMapper
import com.android.base.net.ServiceFactory
import com.galvavel.firtree.remote.base.RequestParams
import com.galvavel.firtree.remote.model.VmShareUrl
import codec.StringDecoder
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import retrofit2.http.Url

object ShareLoader : BaseLoader() {

    fun getShareUrl(
    ): Observable<VmShareUrl> {
        // The service is built from ServiceFactory on every call, not through createService. The
        // empty ParamsBuilder map still gives Retrofit the non-null map that @QueryMap requires.
        return ServiceFactory.getInstance().create<ShareService>(ShareService::class.java)
            .fetchShareUrl(
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                RequestParams.buildCommonParams(),
                ParamsBuilder.newBuilder().build()
            )
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
    }


    @JvmSuppressWildcards
    interface ShareService {
        @GET
        fun fetchShareUrl(
            @Url url: String,
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<VmShareUrl>>

    }
}
