package cn.melberix.android.account.listener;

import cn.melberix.android.account.bean.CaptchaVerifyVO;

/**
 * 极验验证通过（服务端二次校验成功）回调
 */
public interface GeetestListener {
    void onSuccess(CaptchaVerifyVO captchaVerifyVO);
}
