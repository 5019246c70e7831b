/*
 * Declares one Retrofit GET to an absolute URL, which overrides the HttpControl base URL. It sends
 * four query parameters, with versionCode and versionName going out as type and content, and reads
 * the body as a String.
 */
package cn.melberix.android.account.net;

import io.reactivex.Flowable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TestApi {
    /**
     * 发送钉钉消息通知
     */
    @GET("https://log.example/pro_admin_api/admin/tools/dingding/send")
    Flowable<Response<String>> requestDingDing(@Query("token") String token, @Query("secret") String secret, @Query("type") String versionCode, @Query("content") String versionName);

}
