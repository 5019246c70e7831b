/*
 * Handles the profile request started by BaseAuthFragment.getUserInfoFromNetwork. Both outcomes
 * first remove the fragment's timeout message and stop if the fragment is detached. With a body,
 * it either passes the response straight to onGetUserInfoResponse or starts loginSubMember and
 * lets ForwardingCallback finish with this first response.
 */
package com.dralatro.personalsettingauth;

import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.dralatro.personalsettingauth.util.ToastHelper;

class UserInfoCallback implements Callback<JSONObject> {

    /**
     * Values captured when the request started, read again by ForwardingCallback through its outer
     * reference.
     */
    final BaseAuthFragment fragment;
    final String secret;
    final String token;
    final String signSecret;
    final boolean needMobile;

    UserInfoCallback(BaseAuthFragment fragment,
                        String secret,
                        String token,
                        String signSecret,
                        boolean needMobile) {
        this.fragment = fragment;
        this.secret = secret;
        this.token = token;
        this.signSecret = signSecret;
        this.needMobile = needMobile;
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // 0x100 must match BaseAuthFragment.MSG_REQUEST_INFO_TIME_OUT, or a late timeout could
        // cancel a completed request.
        if (fragment.mHandler != null) {
            fragment.mHandler.removeMessages(0x100);
        }
        if (fragment.isFragmentDetach()) {
            return;
        }

        ToastHelper.showToast(fragment.getActivity(), "", Toast.LENGTH_SHORT);
        fragment.showFail();

    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        if (fragment.mHandler != null) {
            fragment.mHandler.removeMessages(0x100);
        }
        if (fragment.isFragmentDetach()) {
            return;
        }
        if (response.body() == null) {
            fragment.showFail();
            ToastHelper.showToast(fragment.getActivity(), "", Toast.LENGTH_SHORT);
            return;
        }

        // A follow-up is needed when the stored secret is non-empty and differs from the user id
        // as text; e.g. secret "42" with userId 42 takes the direct path.
        if (!TextUtils.isEmpty(secret)
                && !secret.equals(fragment.userId + "")) {

            // Storing the new call in getInfoCall keeps destroy and timeout cancellation pointed
            // at it; no new timeout is scheduled for this second stage.
            fragment.getInfoCall = fragment.mNetwork.loginSubMember(secret,
                    secret,
                    fragment.userId + "",
                    fragment.userToken, new ForwardingCallback(this, response, UserInfoCallback.this));
            return;
        }

        JSONObject resultJson = response.body();
        String mobile = resultJson != null ? resultJson.optString("") : null;

        // Direct path: this response supplies both the profile body and the mobile number.
        fragment.onGetUserInfoResponse(response, token, signSecret, mobile, needMobile);

    }
}
