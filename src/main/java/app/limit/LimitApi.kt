/*
 * Fetches screen recording limit rules with a GET request: common headers come from RequestParams,
 * and device and user fields go out as query parameters. ResponseFlatMapper unwraps the
 * BaseResponse, and the stream is scheduled through RxHelper.ioToMain. The ResultCallback then
 * receives the LimitResult through onSuccess or the ApiException's display message through
 * onFailed.
 */
package app.limit

import android.content.Context
import app.callback.ResultCallback
import com.android.base.helper.RxHelper
import com.android.base.net.BaseResponse
import com.android.base.net.ParamsBuilder
import com.android.base.net.ResponseFlatMapper
import com.android.base.net.ServiceFactory
import com.android.base.net.exception.ApiException
import com.coohua.adsdkgroup.mid.rsp.LimitResult
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.base.RequestParams
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

/** 录屏/截屏限制规则 */
object LimitApi {

    fun requestLimit(
        context: Context,
        deviceId: String?,
        userId: String?,
        product: String?,
        token: String?,
        oaid: String?,
        channel: String?,
        appChannel: String?,
        version: String?,
        callback: ResultCallback<LimitResult>
    ) {
        // The token is sent under the query name accessKey, and the version under appVersion.
        ServiceFactory.getInstance().create<LimitService>(LimitService::class.java)
            .requestLimit(
                RequestParams.buildCommonParams(),
                ParamsBuilder.newBuilder()
                    .put("deviceId", deviceId)
                    .put("userId", userId)
                    .put("product", product)
                    .put("accessKey", token)
                    .put("oaid", oaid)
                    .put("channel", channel)
                    .put("appChannel", appChannel)
                    .put("appVersion", version).build()
            )
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
            .subscribe(object : BaseObserver<LimitResult>(null) {
                override fun onSuccess(result: LimitResult) {
                    callback.onSuccess(result)
                }

                override fun onFailure(e: ApiException) {
                    // The base observer's failure handling runs first, and only then does the
                    // caller get the message.
                    super.onFailure(e)
                    callback.onFailed(e.displayMessage)
                }
            })
    }

    /**
     * Keeps the Map parameters free of wildcard types in the generated Java signatures, which
     * Retrofit cannot handle.
     */
    @JvmSuppressWildcards
    interface LimitService {
        /**
         * The relative path is joined to the Retrofit base URL.
         */
        @GET("limit/screenRecord")
        fun requestLimit(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<LimitResult>>
    }
}
