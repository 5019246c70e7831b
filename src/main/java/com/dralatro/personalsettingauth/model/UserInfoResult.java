package com.dralatro.personalsettingauth.model;

/**
 * 授权成功后交给应用的用户信息。signature 由生日计算得到（CodecConfig.digest），
 * deviceSerial 为设备序列号。
 */
public class UserInfoResult {
    private String uid;
    private String realname;
    private String gender;
    private String avatar;
    private String signature;
    private String deviceSerial;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
