package cn.melberix.android.account.bean;

import java.io.Serializable;

/**
 * 微信扫码登录签名信息（服务器生成）
 */
public class WechatCodeVO implements Serializable {
    private String nonce_str;
    private String time_stamp;
    private String signature;

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
