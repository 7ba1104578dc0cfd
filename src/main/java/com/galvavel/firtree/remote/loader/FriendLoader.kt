/*
 * Builds two friend requests through the Retrofit interface FriendService and returns each as an
 * Observable of the model the caller needs. Each public method creates the service from
 * ServiceFactory and passes a header map from RequestParams and a query map from ParamsBuilder. It
 * then unwraps the BaseResponse envelope with ResponseFlatMapper and applies RxHelper.ioToMain.
 * Nothing is sent until the returned Observable is subscribed.
 */
package com.galvavel.firtree.remote.loader

import com.android.base.helper.RxHelper
import com.android.base.net.BaseResponse
import com.android.base.net.ParamsBuilder
import com.android.base.net.ResponseFlatMapper
import com.android.base.net.ServiceFactory
import com.galvavel.firtree.application.App
import com.galvavel.firtree.remote.base.RequestParams
import com.galvavel.firtree.remote.model.VmBindMaster
import com.galvavel.firtree.remote.model.VmMasterInfo
import codec.StringDecoder
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

object FriendLoader : BaseLoader() {

    /**
     * Calls the friend/submitBound endpoint with common headers. The master id goes into the query
     * under a key that StringDecoder decodes on each call, and a null id is handed to put
     * unchanged.
     */
    fun getMasterInfo(masterId: String?): Observable<VmMasterInfo> {
        return ServiceFactory.getInstance().create<FriendService>(FriendService::class.java)
            .submitBound(RequestParams.buildCommonParams(),
                ParamsBuilder.newBuilder().put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), masterId).build())
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
    }

    /**
     * Calls friend/boundFriend with the payload header set rather than the common one. The invite
     * code is sent under two decoded keys, together with the current App.userId().
     */
    fun getBindMaster(inviteCode: String?): Observable<VmBindMaster> {
        return ServiceFactory.getInstance().create<FriendService>(FriendService::class.java)
            .getBoundFriend(RequestParams.buildPayloadParams(),
                ParamsBuilder.newBuilder()
                    .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), inviteCode)
                    .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), inviteCode)
                    .put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), App.userId()).build())
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
    }

    /**
     * JvmSuppressWildcards keeps the Map<String, Any> parameters free of wildcard types in the
     * Java signatures that Retrofit reads.
     */
    @JvmSuppressWildcards
    interface FriendService {
        @GET("friend/submitBound")
        fun submitBound(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<VmMasterInfo>>

        @GET("friend/boundFriend")
        fun getBoundFriend(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<VmBindMaster>>
    }
}
