package cn.melberix.android.account.bean;

/**
 * 账号密码登录结果
 */
public class AccountLoginResultVO extends LoginUserInfoVO {
}
