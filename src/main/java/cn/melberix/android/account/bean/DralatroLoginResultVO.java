package cn.melberix.android.account.bean;

/**
 * 读书郎登录结果
 */
public class DralatroLoginResultVO extends LoginUserInfoVO {
}
