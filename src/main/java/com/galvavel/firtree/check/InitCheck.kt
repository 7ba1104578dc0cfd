package com.galvavel.firtree.check

import com.android.base.helper.RxHelper
import com.android.base.net.BaseResponse
import com.android.base.net.ParamsBuilder
import com.android.base.net.ResponseFlatMapper
import com.android.base.net.ServiceFactory
import com.android.base.net.exception.ApiException
import com.galvavel.firtree.application.App
import com.galvavel.firtree.remote.base.BaseObserver
import com.galvavel.firtree.remote.base.RequestParams
import com.galvavel.firtree.remote.model.VmLock
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

/**
 * 设备锁定检查：由服务端判定，结果保存在 AppConfigRemb
 */
object InitCheck {

    // 最近一次检查的结果
    @JvmStatic
    fun getLockEnabled(): Boolean = App.configRemb().isLocked()

    // 向服务端查询锁定状态；请求失败时沿用上次的结果
    @JvmStatic
    fun checkLock(callback: (Boolean) -> Unit) {
        ServiceFactory.getInstance().create(LockService::class.java)
            .getLock(RequestParams.buildCommonParams(), ParamsBuilder.newBuilder().build())
            .flatMap(ResponseFlatMapper())
            .compose(RxHelper.ioToMain())
            .subscribe(object : BaseObserver<VmLock>(null) {
                override fun onSuccess(vmLock: VmLock) {
                    App.configRemb().setLocked(vmLock.locked).getRememberable()
                    callback(vmLock.locked)
                }

                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    callback(getLockEnabled())
                }
            })
    }

    @JvmSuppressWildcards
    interface LockService {
        @GET("user/lock")
        fun getLock(
            @HeaderMap params: Map<String, Any>,
            @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<VmLock>>
    }
}
