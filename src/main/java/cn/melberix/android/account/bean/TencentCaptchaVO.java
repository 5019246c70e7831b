package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 腾讯滑动验证码结果：票据、随机串与验证码 appid
 */
public class TencentCaptchaVO implements Serializable {
    private String ticket;
    private String randstr;
    private String appid;

    public TencentCaptchaVO(String ticket, String randstr, String appid) {
        this.ticket = ticket;
        this.randstr = randstr;
        this.appid = appid;
    }

    public String getTicket() {
        return ticket;
    }

    public String getRandstr() {
        return randstr;
    }

    public String getAppid() {
        return appid;
    }
}
