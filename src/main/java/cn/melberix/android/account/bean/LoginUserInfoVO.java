package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 登录结果：认证信息与用户资料
 */
public class LoginUserInfoVO implements Serializable {
    private AuthResultVO auth;
    private UserInfoVO user_info;

    public AuthResultVO getAuth() {
        return auth;
    }

    public void setAuth(AuthResultVO auth) {
        this.auth = auth;
    }

    public UserInfoVO getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoVO user_info) {
        this.user_info = user_info;
    }
}
