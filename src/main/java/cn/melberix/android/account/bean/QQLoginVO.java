package cn.melberix.android.account.bean;

import java.util.List;
import java.io.Serializable;

/**
 * QQ登录请求体
 */
public class QQLoginVO implements Serializable {
    private String access_token;
    private String app_id;
    private String pid;
    private List<String> agreementIds;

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

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<String> getAgreementIds() {
        return agreementIds;
    }

    public void setAgreementIds(List<String> agreementIds) {
        this.agreementIds = agreementIds;
    }
}
