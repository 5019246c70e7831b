package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 微信绑定请求体
 */
public class WechatBindVO implements Serializable {
    private String code;
    private String app_id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
}
