package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * QQ登录结果；existed 为 false 表示账号未激活，需用 oauth_ticket 绑定手机号
 */
public class QQLoginResultVO extends LoginUserInfoVO implements Serializable {
    private String oauth_ticket;
    private boolean existed;

    public String getOauth_ticket() {
        return oauth_ticket;
    }

    public void setOauth_ticket(String oauth_ticket) {
        this.oauth_ticket = oauth_ticket;
    }

    public boolean getExisted() {
        return existed;
    }

    public void setExisted(boolean existed) {
        this.existed = existed;
    }
}
