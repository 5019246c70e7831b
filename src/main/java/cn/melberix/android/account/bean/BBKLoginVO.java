package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 步步高登录请求体：授权码与 PID
 */
public class BBKLoginVO implements Serializable {
    private String code;
    private String pid;

    public void setCode(String code) {
        this.code = code;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
