package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 第三方账号绑定状态：name 为平台名称（微信、QQ），nickname 为绑定账号的昵称
 */
public class BindStatusVO implements Serializable {
    private String name;
    private boolean is_bound;
    private String nickname;

    public String getName() {
        return name;
    }

    public boolean isIs_bound() {
        return is_bound;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        return "BindStatusVO{name='" + name + "', is_bound=" + is_bound + ", nickname='" + nickname + "'}";
    }
}
