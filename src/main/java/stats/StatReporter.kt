/*
 * Posts an event name and a numeric type to stat/report and ignores the outcome.
 */
package stats

import com.android.base.helper.RxHelper
import com.android.base.net.BaseResponse
import com.android.base.net.ParamsBuilder
import com.android.base.net.ResponseFlatMapper
import com.android.base.net.ServiceFactory
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.base.RequestParams
import io.reactivex.Observable
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** 统计事件上报 */
object StatReporter {

    fun report(event: String, type: Int) {
        // Common params go in as headers, and event and type go in as query params. The
        // subscription is not kept, so the call cannot be cancelled and returns nothing to the
        // caller.
        ServiceFactory.getInstance().create<StatService>(StatService::class.java)
            .report(RequestParams.buildCommonParams(), ParamsBuilder.newBuilder().put("event", event).put("type", type).build())
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
            .subscribe(object : BaseObserver<Any>(null) {
                // Success needs no handling, and failures are left to BaseObserver.
                override fun onSuccess(result: Any) {
                }
            })
    }

    /**
     * Keeps the map parameter types free of wildcards in the generated Java signatures.
     */
    @JvmSuppressWildcards
    interface StatService {
        @POST("stat/report")
        fun report(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<Any>>
    }
}
