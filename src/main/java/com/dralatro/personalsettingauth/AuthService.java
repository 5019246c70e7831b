/*
 * Declares the three form-encoded POST endpoints that AuthClient calls; every request carries the
 * "sn" signature field, and responses are turned into objects by the JSON converter factory
 * registered on the Retrofit instance.
 */
package com.dralatro.personalsettingauth;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface AuthService {

    @FormUrlEncoded
    @POST("/member/login")
    Call<LoginResult> loginMember(@Field("sn") String sn,
                                  @Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("/submember/login")
    Call<JSONObject> loginSubMember(@Field("sn") String sn, @Field("puid") String puid, @Field("suid") String suid);

    @FormUrlEncoded
    @POST("/profile/get")
    Call<JSONObject> fetchProfile(@Field("sn") String sn);
}
