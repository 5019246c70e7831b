/*
 * Declares the Retrofit endpoints for listing, checking and signing user agreements. Each returns
 * a Flowable of the full Retrofit Response, so callers see the HTTP status as well as the body.
 * Paths are relative to the base URL set in HttpControl, and the status and sign calls take the
 * Authorization header value from the caller.
 */
package cn.melberix.android.account.net;

import cn.melberix.android.account.bean.ProtocolInfo;
import cn.melberix.android.account.bean.ProtocolsListRequest;
import cn.melberix.android.account.bean.ProtocolsListResult;
import cn.melberix.android.account.bean.SignProtocolsRequest;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * getProtocolList is overloaded: with no arguments it is a GET returning a list, and with a body
 * it is a POST returning a ProtocolsListResult for the requested codes.
 */
public interface ProtocolApi {

    /**
     * 获取协议列表
     */
    @GET("tiger/v3/app/accounts/agreements")
    Flowable<Response<List<ProtocolInfo>>> getProtocolList();


    /**
     * 获取协议列表
     */
    @POST("tiger/v3/app/accounts/protocol/list")
    Flowable<Response<ProtocolsListResult>> getProtocolList(@Body ProtocolsListRequest proRequest);

    /**
     * 查询协议状态
     */
    @GET("tiger/v3/app/accounts/agreements/need-sign")
    Flowable<Response<List<ProtocolInfo>>> getProtocolsStatus(@Header("Authorization") String authorization);

    /**
     * 签署协议
     */
    @POST("tiger/v3/app/accounts/agreements/sign")
    Flowable<Response<List<ProtocolInfo>>> signProtocols(@Header("Authorization") String authorization, @Body SignProtocolsRequest proRequest);

}
