package cn.melberix.android.account.bean;

import java.util.List;
import java.io.Serializable;

/**
 * 微信登录请求体
 */
public class WechatLoginVO implements Serializable {
    private String code;
    private String app_id;
    private String pid;
    private List<String> agreeProtocolIds;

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

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<String> getAgreeProtocolIds() {
        return agreeProtocolIds;
    }

    public void setAgreeProtocolIds(List<String> agreeProtocolIds) {
        this.agreeProtocolIds = agreeProtocolIds;
    }
}
