package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 登录结果：认证信息、用户资料与登录 token（账号未激活时 token 为空）
 */
public class LoginUserInfoVO implements Serializable {
    private AuthResultVO auth;
    private UserInfoVO user_info;
    private String token;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
