/*
 * Lazily created singleton that posts a parameter map to video/reward. The map is sent as query
 * parameters beside the common headers, the response is unwrapped by ResponseFlatMapper and
 * scheduled through RxHelper, and the outcome reaches the Kotlin callback.
 */
package app.remote

import com.android.base.helper.RxHelper
import com.android.base.net.BaseResponse
import com.android.base.net.ResponseFlatMapper
import com.android.base.net.ServiceFactory
import com.android.base.net.exception.ApiException
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.base.RequestParams
import io.reactivex.Observable
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** 激励视频完成后把游戏参数提交到后台，回调结果，失败时回调 null */
class RemoteRequest private constructor() {

    fun request(params: Map<String, Any?>, callback: (Any?) -> Unit) {
        ServiceFactory.getInstance().create<RemoteService>(RemoteService::class.java)
            .request(RequestParams.buildCommonParams(), params)
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
            .subscribe(object : BaseObserver<Any?>(null) {
                override fun onSuccess(result: Any?) {
                    callback(result)
                }

                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    // Failure also reports null, so callers cannot tell a failure apart from a
                    // success whose result is null.
                    callback(null)
                }
            })
    }

    @JvmSuppressWildcards
    interface RemoteService {
        /**
         * Although this is a POST, the values travel in the URL query, not in the body.
         */
        @POST("video/reward")
        fun request(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any?>
        ): Observable<BaseResponse<Any>>
    }

    companion object {
        val instance: RemoteRequest by lazy { RemoteRequest() }
    }
}
