package cn.melberix.android.account.bean;

import java.util.List;
import java.io.Serializable;

/**
 * 华为登录请求体
 */
public class HwLoginVO implements Serializable {
    private String code;
    private String appid;
    private String pid;
    private List<String> agreeProtocolIds;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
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
