package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 极验注册（api1）请求体
 */
public class GeetestRegisterRequestVO implements Serializable {
    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
