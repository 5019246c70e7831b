package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 网易易盾验证码二次校验请求体
 */
public class NeteaseRequest implements Serializable {
    private String appid;
    private String validate;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }
}
