package cn.melberix.android.account.listener;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

/**
 * 微信扫码登录回调：二维码图片与授权结果
 */
public interface WechatCodeListener {
    void onAuthGotQrcode(byte[] qrcode);

    void onAuthFinish(OAuthErrCode errCode);
}
