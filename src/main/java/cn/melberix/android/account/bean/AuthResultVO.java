package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 账号认证信息：手机号、用户名、是否设置过密码
 */
public class AuthResultVO implements Serializable {
    private String phone_number;
    private String username;
    private boolean has_password;

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isHas_password() {
        return has_password;
    }

    public void setHas_password(boolean has_password) {
        this.has_password = has_password;
    }
}
