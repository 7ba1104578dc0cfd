package com.android.base.net

import com.android.base.helper.GsonHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Makes Retrofit services on [NetConfig.baseUrl] (OkHttp, Gson, RxJava2). */
class ServiceFactory private constructor() {

    private val client = OkHttpClient()
    private var retrofit: Retrofit? = null

    @Synchronized
    private fun retrofit(): Retrofit {
        val current = retrofit
        if (current != null && current.baseUrl().toString() == NetConfig.baseUrl) return current
        return Retrofit.Builder()
            .baseUrl(NetConfig.baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonHelper.gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .also { retrofit = it }
    }

    fun <T> create(service: Class<T>): T = retrofit().create(service)

    companion object {
        private val shared by lazy { ServiceFactory() }

        @JvmStatic
        fun getInstance(): ServiceFactory = shared
    }
}
