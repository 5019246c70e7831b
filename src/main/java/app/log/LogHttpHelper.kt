package app.log

import android.app.Application
import app.log.api.LogApi
import app.logging.LogManager
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * HTTP access of the logging SDK. Requests marked "request_type: local" go to the base url given to
 * init; those marked "remote" go to the host of SdkConfig.getServerUrl().
 */
class LogHttpHelper private constructor(baseUrl: HttpUrl) {

    val api: LogApi = Retrofit.Builder()
        .baseUrl(baseUrl.newBuilder().encodedPath("/").build())
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder().removeHeader("request_type")
            val server = LogManager.getConfig()?.getServerUrl()?.toHttpUrlOrNull()
            if (request.header("request_type") == "remote" && server != null) {
                builder.url(request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build())
            }
            chain.proceed(builder.build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(LogApi::class.java)

    companion object {
        private var instance: LogHttpHelper? = null

        /**
         * The api paths are absolute, so only scheme, host and port of the url count. An empty or
         * invalid base url falls back to the configured server url.
         */
        @JvmStatic
        fun init(application: Application, baseUrl: String) {
            val url = baseUrl.toHttpUrlOrNull() ?: LogManager.getConfig()?.getServerUrl()?.toHttpUrlOrNull() ?: return
            instance = LogHttpHelper(url)
        }

        @JvmStatic
        fun getInstance(): LogHttpHelper = instance ?: throw IllegalStateException("LogHttpHelper.init was not called")
    }
}
