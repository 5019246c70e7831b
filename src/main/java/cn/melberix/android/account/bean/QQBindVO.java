package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * QQ绑定请求体
 */
public class QQBindVO implements Serializable {
    private String access_token;
    private String app_id;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
}
