package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 验证码服务端校验结果；ticket 与 captcha_id 作为 X-Captcha-Ticket / X-Captcha-Id 请求头随后续请求发送
 */
public class CaptchaVerifyVO implements Serializable {
    private String ticket;
    private String captcha_id;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getCaptcha_id() {
        return captcha_id;
    }

    public void setCaptcha_id(String captcha_id) {
        this.captcha_id = captcha_id;
    }
}
