/*
 * Parsed form of the login reply: parse reads named keys from a JSON string into a new instance.
 * BaseLoginFragment then reads the token, expiry, uid, email, mobile and avatar from it to build
 * the Intent for the service.
 */
package com.dralatro.personalsettingauth;

import android.text.TextUtils;

import org.json.JSONObject;

class LoginResult {

    private String uid;
    private String avatar;
    private String email;
    private String mobile;
    private String username;
    private String forbidden;
    private String accessToken;
    private int accessExpire;
    
    /**
     * Never returns null. A null or empty input, or text that is not a JSON object, leaves every
     * field at its default: null strings and an expiry of 0. Missing keys give empty strings and
     * 0, and a numeric string such as "3600" for access_expire is read as 3600.
     */
    public static LoginResult parse(String json){
        LoginResult result = new LoginResult();
        if(!TextUtils.isEmpty(json)){
            try{
                JSONObject object = new JSONObject(json);
                result.setUid(object.optString("uid"));
                result.setUsername(object.optString("username"));
                result.setEmail(object.optString("email"));
                result.setMobile(object.optString("mobile"));
                result.setForbidden(object.optString("forbidden"));
                result.setAccessToken(object.optString("access_token"));
                result.setAccessExpire(object.optInt("access_expire"));
                result.setAvatar(object.optString("avatar"));
            }catch(Exception e){
                // The error is only printed, and the caller still gets the empty result.
                e.printStackTrace();
            }
        }
        return result;
    }

    public int getAccessExpire() {
        return accessExpire;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUid() {
        return uid;
    }

    public void setAccessExpire(int accessExpire) {
        this.accessExpire = accessExpire;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setForbidden(String forbidden) {
        this.forbidden = forbidden;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
