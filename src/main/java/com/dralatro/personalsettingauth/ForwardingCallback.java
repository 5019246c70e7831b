/*
 * Finishes the follow-up request that UserInfoCallback starts. It reads the mobile number from the
 * follow-up response but passes the first response to the fragment, with the token, sign secret
 * and needMobile held by the outer callback. Failures go back to the outer callback's onFailure.
 */
package com.dralatro.personalsettingauth;

import android.widget.Toast;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.dralatro.personalsettingauth.util.ToastHelper;

class ForwardingCallback implements Callback<JSONObject> {

    final UserInfoCallback outer;
    final Response originalResponse;
    final Callback callback;


    ForwardingCallback(UserInfoCallback outer, Response originalResponse, Callback<JSONObject> callback) {
        this.outer = outer;
        this.originalResponse = originalResponse;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        callback.onFailure(call, t);
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // An empty body shows the reload panel and a toast without calling the fragment's response
        // handler.
        if (response.body() == null) {
            outer.fragment.showFail();
            ToastHelper.showToast(outer.fragment.getActivity(), "", Toast.LENGTH_SHORT);
            return;
        }
        JSONObject resultJson = response.body();
        // optString gives "" when "mobile" is absent, and onGetUserInfoResponse then disables the
        // mobile checkbox.
        String mobile = resultJson != null ? resultJson.optString("mobile") : null;
        outer.fragment.onGetUserInfoResponse(originalResponse, outer.token, outer.signSecret, mobile, outer.needMobile);
    }
}
