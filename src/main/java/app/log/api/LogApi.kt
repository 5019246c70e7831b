/*
 * Retrofit declarations for the logging backend: each call returns an RxJava Observable and
 * carries a request_type header of remote or local. Two endpoints take lists of string maps as
 * request bodies, one takes a single map, one posts form fields, and one fetches a token by
 * project.
 */
package app.log.api

import com.melberix.logsdk.model.resp.AliyunLogToken
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Keeps generic parameter types such as List<Map<String, String>> free of wildcard types in the
 * Java signatures that Retrofit reads.
 */
@JvmSuppressWildcards
interface LogApi {
    /*** 添加信息到服务器*/
    @Headers("request_type: remote")
    @FormUrlEncoded
    @POST("/clientlog/sendlog")
    fun postError(
        @Field("accessToken") accessToken: String,
        @Field("accessSecret") accessSecret: String,
        @Field("content") content: String,
        @Field("is_json") isJson: Boolean = false
    ): Observable<Any>

    @Headers("request_type: local")
    @GET("/log/projects/{project}/token")
    fun getAliyunLogToken(@Path(value = "project") project: String = "octopus-android-app"): Observable<AliyunLogToken>


    @Headers("request_type: remote")
    @POST("/melberix_statistics/page/list/add")
    fun addPageList(@Body pageList: List<Map<String, String>>):Observable<Map<String, Any>>
    @Headers("request_type: remote")
    @POST("/deviceinfo/add")
    fun addDeviceInfo(@Body deviceInfo:Map<String,String>):Observable<Any>
    @Headers("request_type: remote")
    @POST("/melberix_statistics/event/list/add")
    fun addEventList(@Body eventList: List<Map<String, String>>):Observable<Map<String, Any>>
}
