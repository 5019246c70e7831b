/*
 * Builds signed form requests to an authentication backend and sends them asynchronously. The
 * constructor wires an OkHttp client, with a connect timeout and a retry interceptor, into
 * Retrofit using SessionHelper.baseUrl as the base, so the session has to be set up before an
 * AuthClient is created. Each public method computes an "sn" signature from a padded uid, the
 * current Unix time in seconds, an MD5 digest and a trailing token, then passes the Retrofit call
 * to enqueueCall, which starts it and returns it to the caller.
 */
package com.dralatro.personalsettingauth;

import com.dralatro.personalsettingauth.util.RetryInterceptor;
import com.dralatro.personalsettingauth.util.converter.JsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

class AuthClient {

    private AuthService api;

    public AuthClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        int maxRetry = 3;
        okHttpClientBuilder.addInterceptor(new RetryInterceptor(maxRetry));
        OkHttpClient client = okHttpClientBuilder.build();

        // baseUrl is read once here, so later changes to SessionHelper.baseUrl do not reach a
        // client that already exists.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SessionHelper.baseUrl)
                .client(client)
                .addConverterFactory(JsonConverterFactory.create())
                .build();

        this.api = retrofit.create(AuthService.class);
    }

    /**
     * Starts the call on OkHttp's dispatcher and returns it so the caller can cancel it or check
     * its state; the response arrives only through the callback.
     */
    private Call enqueueCall(Call call, final Callback callback) {
        call.enqueue(callback);
        return call;
    }

    /**
     * The result is the uid left-padded with zeros to at least 8 characters, then the timestamp,
     * then the 32-character MD5 hex of timestamp + signKey + s1, then signSuffix; uid "42" becomes
     * "00000042" followed by the seconds, and a uid longer than 8 characters is kept whole.
     */
    private String signWithAppKey(String uid, String s1) {
        long timestamp = System.currentTimeMillis() / 1000L;
        while (uid.length() < 8) {
            uid = "0" + uid;
        }
        return uid + timestamp + SessionHelper.md5(timestamp + SessionHelper.signKey + s1) + SessionHelper.signSuffix;
    }

    /**
     * Same layout as signWithAppKey, but the digest mixes in signSecret and the string ends with
     * userToken, so it depends on values stored by SessionHelper.setSession.
     */
    private String signWithUserKey(String uid, String s1) {
        long timestamp = System.currentTimeMillis() / 1000L;
        while (uid.length() < 8) {
            uid = "0" + uid;
        }
        return uid + timestamp + SessionHelper.md5(timestamp + SessionHelper.signSecret + s1) + SessionHelper.userToken;
    }

    public Call getProfile(int uid, String token, Callback<JSONObject> cb) {
        String sn = "" + uid;
        String sign = signWithUserKey(sn, token);
        Call call = api.fetchProfile(sign);
        return enqueueCall(call, cb);
    }

    public Call loginSubMember(String puid, String time, String suid, String sign, Callback<JSONObject> cb) {
        String sn = signWithUserKey(suid, sign);
        Call call = api.loginSubMember(sn, puid, time);
        return enqueueCall(call, cb);
    }

    public Call loginMember(String username, String password, Callback<JSONObject> cb) {
        // No user is known yet, so the uid slot is eight zeros and the signed value is the MD5 of
        // signSuffix.
        String sn = signWithAppKey("00000000", SessionHelper.md5(SessionHelper.signSuffix));
        // The password is sent as its MD5 hex digest, never as plain text.
        String pwd = SessionHelper.md5(password);
        Call call = api.loginMember(sn, username, pwd);
        return enqueueCall(call, cb);
    }
}
