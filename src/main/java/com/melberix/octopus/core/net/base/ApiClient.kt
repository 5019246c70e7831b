package com.melberix.octopus.core.net.base

import android.app.Application
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import app.logging.LogManager
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's HTTP client: Retrofit with RxJava 2 and Gson over OkHttp, every request passing
 * through the interceptors given to init (the account token).
 */
class ApiClient private constructor(baseUrl: String, interceptors: Array<out Interceptor>) {
    private val retrofit: Retrofit

    init {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .apply { interceptors.forEach { addInterceptor(it) } }
            .addInterceptor { chain -> logged(chain) }
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    /** Passes the request on and keeps it in the logging SDK's HTTP log (the debug tools' request log). */
    private fun logged(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        val params = request.body?.let { body -> "[${body.contentLength()} bytes]" } ?: request.url.query
        LogManager.saveHttpLog(request.url.toString(), request.method, request.url.encodedPath,
            System.currentTimeMillis() - start, response.code, response.peekBody(1024 * 1024).string(),
            request.headers.names().associateWith { "" }, params)
        return response
    }

    companion object {
        private var instance: ApiClient? = null

        @JvmStatic
        fun init(application: Application, baseUrl: String, vararg interceptors: Interceptor) {
            instance = ApiClient(baseUrl, interceptors)
        }

        @JvmStatic
        fun getInstance(): ApiClient = instance ?: throw IllegalStateException("ApiClient.init was not called")
    }
}
