package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * OPPO绑定请求体
 */
public class OPPOBindVO implements Serializable {
    private String appid;
    private String ssoid;
    private String token;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
