/*
 * Typed user-account requests: each method builds a fresh ApiService through
 * BaseLoader.createService, sends the common header map from RequestParams plus method-specific
 * query parameters, and unwraps the BaseResponse envelope into the model type with
 * ResponseFlatMapper. All but pushCard also apply RxHelper.ioToMain, and pushCard leaves
 * scheduling to its caller. The returned Observable sends nothing until it is subscribed.
 */
package com.galvavel.firtree.remote.loader

import com.android.base.helper.RxHelper
import com.android.base.net.BaseResponse
import com.android.base.net.ParamsBuilder
import com.android.base.net.ResponseFlatMapper
import com.galvavel.firtree.remote.base.RequestParams
import com.galvavel.firtree.remote.model.VmAccessKey
import com.galvavel.firtree.remote.model.VmPushCardResult
import com.galvavel.firtree.remote.model.VmResultBoolean
import com.galvavel.firtree.remote.model.VmUserInfo
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

object ApiLoader : BaseLoader() {

    /** 设备（匿名）access key */
    fun getAccessKey(): Observable<VmAccessKey> {
        // Common parameters travel as HTTP headers via @HeaderMap, and the empty ParamsBuilder
        // result becomes an empty query map.
        return createService(ApiService::class.java)
            .getAccessKey(RequestParams.buildCommonParams(), ParamsBuilder.newBuilder().build())
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
    }

    /** 微信授权 code 换 access key */
    fun fetchAccessKey(code: String?): Observable<VmAccessKey> {
        // The authorization code is the only query parameter; it is nullable here and handed to
        // ParamsBuilder as given.
        return createService(ApiService::class.java)
            .fetchAccessKey(RequestParams.buildCommonParams(), ParamsBuilder.newBuilder().put("code", code).build())
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
    }

    fun getUserInfo(): Observable<VmUserInfo> {
        return createService(ApiService::class.java)
            .getUserInfo(RequestParams.buildCommonParams(), ParamsBuilder.newBuilder().build())
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
    }

    /** 实名认证，调用方自行切换线程 */
    fun pushCard(idCard: String, name: String): Observable<VmPushCardResult> {
        // Although the endpoint is POST, @QueryMap places idCard and name in the URL query string
        // rather than in a request body.
        return createService(ApiService::class.java)
            .pushCard(
                RequestParams.buildCommonParams(),
                ParamsBuilder.newBuilder().put("idCard", idCard).put("name", name).build()
            )
            .flatMap(ResponseFlatMapper())
    }

    /** 注销账号 */
    fun closeAccount(): Observable<VmResultBoolean> {
        return createService(ApiService::class.java)
            .closeAccount(RequestParams.buildCommonParams(), ParamsBuilder.newBuilder().build())
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
    }

    @JvmSuppressWildcards
    interface ApiService {
        @GET("user/accessKey")
        fun getAccessKey(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<VmAccessKey>>

        @GET("user/wxLogin")
        fun fetchAccessKey(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<VmAccessKey>>

        @GET("user/info")
        fun getUserInfo(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<VmUserInfo>>

        @POST("user/pushCard")
        fun pushCard(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<VmPushCardResult>>

        /**
         * closeAccount maps to the user/writeOff path, so the method name and the path differ.
         */
        @POST("user/writeOff")
        fun closeAccount(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<VmResultBoolean>>
    }
}
