package cn.melberix.android.account.bean;

/**
 * 手机号验证码（一键）登录结果
 */
public class SilentLoginResultVO extends LoginUserInfoVO {
}
