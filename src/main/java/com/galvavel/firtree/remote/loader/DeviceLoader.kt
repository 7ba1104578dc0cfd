/*
 * Reporting calls to the device and ad endpoints: both methods send the RequestParams common
 * headers, pass their arguments as query parameters on POST requests, unwrap BaseResponse<Any>
 * with ResponseFlatMapper and apply RxHelper.ioToMain.
 */
package com.galvavel.firtree.remote.loader

import android.content.Context
import com.android.base.helper.RxHelper
import com.android.base.net.BaseResponse
import com.android.base.net.ParamsBuilder
import com.android.base.net.ResponseFlatMapper
import com.galvavel.firtree.remote.base.RequestParams
import io.reactivex.Observable
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

object DeviceLoader : BaseLoader() {

    /** 设备信息上报 */
    fun report(type: String, content: String): Observable<Any> {
        // Example: report("a", "b") sends type=a and content=b in the query string of POST
        // device/report.
        return createService(DeviceService::class.java)
            .report(
                RequestParams.buildCommonParams(),
                ParamsBuilder.newBuilder().put("type", type).put("content", content).build()
            )
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
    }

    /** 广告事件上报：event.first 广告位，event.second 动作（5 展示，6 关闭） */
    fun reportAdEvent(context: Context, type: Int, event: Pair<String, Int>): Observable<Any> {
        // The Pair is split into adId from event.first and action from event.second, and type goes
        // out as its own query parameter beside them.
        return createService(DeviceService::class.java)
            .reportAdEvent(
                RequestParams.buildCommonParams(),
                ParamsBuilder.newBuilder()
                    .put("type", type)
                    .put("adId", event.first)
                    .put("action", event.second).build()
            )
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
    }

    @JvmSuppressWildcards
    interface DeviceService {
        /**
         * Both endpoints return BaseResponse<Any>, so callers learn only success or failure, not a
         * typed payload.
         */
        @POST("device/report")
        fun report(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<Any>>

        @POST("ad/event")
        fun reportAdEvent(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<Any>>
    }
}
