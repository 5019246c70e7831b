package cn.melberix.android.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melberix.android.account.bean.UserInfoVO;

import com.google.gson.Gson;

/**
 * SDK 全局配置：由 MelbeRixAccount 初始化时写入，网络层与各登录管理类读取。
 * token 保存在 SharedPreferences 中，进程重启后仍可读取。
 */
public class PlatformConfig {

    private static final String SP_NAME = "melberix_account_config";
    private static final String SP_USER_INFO = "sdk_config_user_info";
    private static final String SP_PHONE_NUMBER = "sdk_config_phone_number";

    /**
     * 账号服务器地址的默认值；可用 Java 系统属性 octopus.accountUrl 改指其它服务器
     */
    private static final String DEFAULT_MELBERIX_URL = "https://account.platform.example/";

    private static Context sContext;
    private static String sPID;
    private static String sMelberixUrl;
    private static String sChannel;
    private static String sUmengId;
    private static String sOS;
    private static String sQqAppId;
    private static String sWechatAppId;
    private static String sHwAppId;
    private static String sDralatroUid;
    private static String sOPPOId;
    private static String sOPPOSecret;
    private static String sBbkClientId;
    private static String sBbkClientKey;
    private static String sBbkClientArgument;
    private static UserInfoVO sUserInfo;

    private PlatformConfig() {
    }

    private static SharedPreferences getSp() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getPID() {
        return sPID;
    }

    public static void setPID(String pid) {
        sPID = pid;
    }

    /**
     * 账号服务器地址，Retrofit 的 baseUrl
     */
    public static String getMelberixUrl() {
        String url = System.getProperty("octopus.accountUrl");
        if (url != null) {
            return url;
        }
        return sMelberixUrl != null ? sMelberixUrl : DEFAULT_MELBERIX_URL;
    }

    public static void setMelberixUrl(String url) {
        sMelberixUrl = url;
    }

    public static String getTokenValue() {
        return sContext == null ? null : getSp().getString(ConstantUtil.SDK_CONFIG_ACCOUNT_TOKEN, null);
    }

    public static void setTokenValue(String token) {
        getSp().edit().putString(ConstantUtil.SDK_CONFIG_ACCOUNT_TOKEN, token).apply();
    }

    public static String getChannel() {
        return sChannel;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static String getUmengId() {
        return sUmengId;
    }

    public static void setUmengId(String umengId) {
        sUmengId = umengId;
    }

    public static String getOS() {
        return sOS;
    }

    public static void setOS(String os) {
        sOS = os;
    }

    public static String getQqAppId() {
        return sQqAppId;
    }

    public static void setQqAppId(String appId) {
        sQqAppId = appId;
    }

    public static String getWechatAppId() {
        return sWechatAppId;
    }

    public static void setWechatAppId(String appId) {
        sWechatAppId = appId;
    }

    public static String getHwAppId() {
        return sHwAppId;
    }

    public static void setHwAppId(String appId) {
        sHwAppId = appId;
    }

    public static String getDralatroUid() {
        return sDralatroUid;
    }

    public static void setDralatroUid(String uid) {
        sDralatroUid = uid;
    }

    public static String getOPPOId() {
        return sOPPOId;
    }

    public static void setOPPOId(String appId) {
        sOPPOId = appId;
    }

    public static String getOPPOSecret() {
        return sOPPOSecret;
    }

    public static void setOPPOSecret(String secret) {
        sOPPOSecret = secret;
    }

    public static String getBbkClientId() {
        return sBbkClientId;
    }

    public static String getBbkClientKey() {
        return sBbkClientKey;
    }

    public static String getBbkClientArgument() {
        return sBbkClientArgument;
    }

    public static void setBbkClient(String clientId, String clientKey, String clientArgument) {
        sBbkClientId = clientId;
        sBbkClientKey = clientKey;
        sBbkClientArgument = clientArgument;
    }

    /**
     * 缓存的用户资料，以 JSON 存在 SharedPreferences 中，进程重启后仍可读取
     */
    public static UserInfoVO getUserInfo() {
        if (sUserInfo == null && sContext != null) {
            String json = getSp().getString(SP_USER_INFO, null);
            if (json != null) {
                sUserInfo = new Gson().fromJson(json, UserInfoVO.class);
            }
        }
        return sUserInfo;
    }

    public static void setUserInfo(UserInfoVO userInfo) {
        sUserInfo = userInfo;
        getSp().edit().putString(SP_USER_INFO, userInfo == null ? null : new Gson().toJson(userInfo)).apply();
    }

    /**
     * 当前账号绑定的手机号
     */
    public static String getPhoneNumber() {
        return sContext == null ? null : getSp().getString(SP_PHONE_NUMBER, null);
    }

    public static void setPhoneNumber(String phoneNumber) {
        getSp().edit().putString(SP_PHONE_NUMBER, phoneNumber).apply();
    }

    /**
     * 清除 token、用户资料与手机号（退出登录）
     */
    public static void clearAccount() {
        sUserInfo = null;
        if (sContext != null) {
            getSp().edit()
                    .remove(ConstantUtil.SDK_CONFIG_ACCOUNT_TOKEN)
                    .remove(SP_USER_INFO)
                    .remove(SP_PHONE_NUMBER)
                    .apply();
        }
    }
}
