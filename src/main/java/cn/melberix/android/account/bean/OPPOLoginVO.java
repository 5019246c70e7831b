package cn.melberix.android.account.bean;

import java.io.Serializable;
import java.util.List;

/**
 * OPPO登录请求体
 */
public class OPPOLoginVO implements Serializable {
    private String appid;
    private String pid;
    private String ssoid;
    private String token;
    private List<String> agreementIds;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAgreementIds(List<String> agreementIds) {
        this.agreementIds = agreementIds;
    }
}
