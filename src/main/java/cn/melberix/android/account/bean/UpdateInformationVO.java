package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 修改个人资料的请求体，只发送设置过的字段（Gson 不输出 null）。
 * 每个方法设置一个字段并返回自身，可连写。
 */
public class UpdateInformationVO implements Serializable {
    private String nickname;
    private String fullname;
    private String avatar_url;
    private Integer sex;
    private Long birthday;      //秒

    public UpdateInformationVO nickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public UpdateInformationVO fullname(String fullname) {
        this.fullname = fullname;
        return this;
    }

    public UpdateInformationVO avatar_url(String avatarUrl) {
        this.avatar_url = avatarUrl;
        return this;
    }

    public UpdateInformationVO sex(int sex) {
        this.sex = sex;
        return this;
    }

    public UpdateInformationVO birthday(long birthday) {
        this.birthday = birthday;
        return this;
    }
}
