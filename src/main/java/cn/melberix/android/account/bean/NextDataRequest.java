package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 数美验证码二次校验请求体
 */
public class NextDataRequest implements Serializable {
    private String rid;
    private String appid;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
