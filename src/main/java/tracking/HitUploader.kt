/*
 * Posts a product value to hit/upload and ignores the result, using the same Retrofit and RxJava
 * chain as StatReporter.
 */
package tracking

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

/** 埋点命中上报 */
object HitUploader {

    fun upload(product: String?) {
        // The product may be null and is put into the query map as given, while common params go
        // in as headers. The disposable is dropped, so the request cannot be cancelled.
        ServiceFactory.getInstance().create<HitService>(HitService::class.java)
            .upload(RequestParams.buildCommonParams(), ParamsBuilder.newBuilder().put("product", product).build())
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
            .subscribe(object : BaseObserver<Any>(null) {
                // Nothing to do on success, and the result is discarded.
                override fun onSuccess(result: Any) {
                }
            })
    }

    /**
     * Keeps the map parameter types free of wildcards in the generated Java signatures.
     */
    @JvmSuppressWildcards
    interface HitService {
        @POST("hit/upload")
        fun upload(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<Any>>
    }
}
