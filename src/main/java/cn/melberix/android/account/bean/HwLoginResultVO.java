package cn.melberix.android.account.bean;

/**
 * 华为登录结果
 */
public class HwLoginResultVO extends LoginUserInfoVO {
}
