/*
 * Fetches the remote app configuration: loadConfig creates a ConfigService through createService,
 * sends the common headers with an empty query to GET config/app, unwraps the BaseResponse into
 * VmConf with ResponseFlatMapper and applies RxHelper.ioToMain.
 */
package com.galvavel.firtree.remote.loader

import com.android.base.helper.RxHelper
import com.android.base.net.BaseResponse
import com.android.base.net.ParamsBuilder
import com.android.base.net.ResponseFlatMapper
import com.galvavel.firtree.remote.base.RequestParams
import com.galvavel.firtree.remote.model.VmConf
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

object ConfigLoader : BaseLoader() {

    /** 远程配置 */
    fun loadConfig(): Observable<VmConf> {
        return createService(ConfigService::class.java)
            .loadConfig(RequestParams.buildCommonParams(), ParamsBuilder.newBuilder().build())
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
    }

    /**
     * Suppressing wildcards keeps the Map parameter types free of Kotlin's declaration-site
     * variance in the signatures Retrofit reads.
     */
    @JvmSuppressWildcards
    interface ConfigService {
        @GET("config/app")
        fun loadConfig(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<VmConf>>
    }
}
