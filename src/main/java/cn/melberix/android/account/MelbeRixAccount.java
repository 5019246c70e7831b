package cn.melberix.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.melberix.android.account.bean.AccountLoginResultVO;
import cn.melberix.android.account.bean.AuthResultVO;
import cn.melberix.android.account.bean.BindStatusVO;
import cn.melberix.android.account.bean.LoginUserInfoVO;
import cn.melberix.android.account.bean.ProtocolInfo;
import cn.melberix.android.account.bean.ProtocolsListResult;
import cn.melberix.android.account.bean.QQLoginResultVO;
import cn.melberix.android.account.bean.SilentLoginResultVO;
import cn.melberix.android.account.bean.UpdateInformationVO;
import cn.melberix.android.account.bean.UserInfoVO;
import cn.melberix.android.account.bean.WechatLoginResultVO;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.listener.WechatCodeListener;
import cn.melberix.android.account.net.AccountRequest;
import cn.melberix.android.account.net.HttpControl;
import cn.melberix.android.account.net.ProtocolRequest;
import cn.melberix.android.account.net.V3AccountApi;
import cn.melberix.android.account.util.ConstantUtil;
import cn.melberix.android.account.util.GeetestRequest;
import cn.melberix.android.account.util.LogUtils;
import cn.melberix.android.account.util.PlatformConfig;
import cn.melberix.android.account.util.QQManager;
import cn.melberix.android.account.util.WechatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号 SDK 入口：初始化、登录与退出、登录态（token、用户资料、手机号，存于 PlatformConfig）、协议、
 * 手机号与密码、个人资料、第三方登录与绑定。网络请求在 io 线程执行，回调在主线程。
 * 登录成功时先保存 token 与用户资料，再回调调用方。
 */
public class MelbeRixAccount {

    private MelbeRixAccount() {
    }

    /**
     * 初始化：init(context, 应用编码 PID) ... build()
     */
    public static class Builder {
        private Context mContext;
        private String mPID;
        private boolean mInitX5;
        private boolean mDebug;
        private String mQQAppKey;
        private String mWeChatAppKey;
        private int mEnv;

        public Builder init(Context context, String pid) {
            mContext = context;
            mPID = pid;
            return this;
        }

        /**
         * SDK 的网页（验证码）使用系统 WebView，此项只作记录
         */
        public Builder setInitX5(boolean initX5) {
            mInitX5 = initX5;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setQQAppKey(String appKey) {
            mQQAppKey = appKey;
            return this;
        }

        public Builder setWeChatAppKey(String appKey) {
            mWeChatAppKey = appKey;
            return this;
        }

        /**
         * 0 正式环境，1-3 测试环境。服务器地址统一由 PlatformConfig.getMelberixUrl() 给出
         */
        public Builder setEnv(int env) {
            mEnv = env;
            return this;
        }

        public void build() {
            if (mContext == null) {
                throw new IllegalArgumentException("Please call init(context, pid) first!");
            }
            PlatformConfig.setContext(mContext);
            PlatformConfig.setPID(mPID);
            PlatformConfig.setQqAppId(mQQAppKey);
            PlatformConfig.setWechatAppId(mWeChatAppKey);
            HttpControl.getInstance().init(PlatformConfig.getContext(), mDebug, null);
            LogUtils.d("init env=" + mEnv + " x5=" + mInitX5 + " url=" + PlatformConfig.getMelberixUrl());
        }
    }

    // region 生命周期

    public static void onCreate(Activity activity) {
        GeetestRequest.getInstance().onCreate(activity);
    }

    /**
     * QQ 授权结果由宿主 Activity 转交
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        QQManager.getInstance().setIUiListener(requestCode, resultCode, data);
    }

    public static void onDestroy() {
        GeetestRequest.getInstance().onDestroy();
        QQManager.getInstance().clear();
        WechatManager.getInstance().clear();
    }

    // endregion
    // region 登录态

    public static boolean isLogin() {
        return !TextUtils.isEmpty(PlatformConfig.getTokenValue());
    }

    public static String getAccountToken() {
        return PlatformConfig.getTokenValue();
    }

    public static UserInfoVO getCachedUserInfo() {
        return PlatformConfig.getUserInfo();
    }

    public static String getPhoneNumber() {
        return PlatformConfig.getPhoneNumber();
    }

    public static void clearAccountCache() {
        PlatformConfig.clearAccount();
    }

    /**
     * 登录结果带 token 时保存登录态；没有 token（第三方账号未激活）时不改动
     */
    private static void saveLogin(LoginUserInfoVO result) {
        if (result == null || TextUtils.isEmpty(result.getToken())) {
            return;
        }
        PlatformConfig.setTokenValue(result.getToken());
        PlatformConfig.setUserInfo(result.getUser_info());
        PlatformConfig.setPhoneNumber(result.getAuth() == null ? null : result.getAuth().getPhone_number());
    }

    private static <T extends LoginUserInfoVO> NetSuccessResultListener<T> saveThen(NetSuccessResultListener<T> listener) {
        return result -> {
            saveLogin(result);
            if (listener != null) {
                listener.onSuccess(result);
            }
        };
    }

    /**
     * 认证信息回来时同步缓存的手机号
     */
    private static NetSuccessResultListener<AuthResultVO> savePhoneThen(NetSuccessResultListener<AuthResultVO> listener) {
        return result -> {
            if (result != null && isLogin()) {
                PlatformConfig.setPhoneNumber(result.getPhone_number());
            }
            if (listener != null) {
                listener.onSuccess(result);
            }
        };
    }

    private static V3AccountApi api() {
        return HttpControl.getInstance().getLoginApi();
    }

    private static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return body;
    }

    private static void sendCaptcha(Map<String, Object> body, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().sendCaptcha(getAccountToken(), body), successResultListener, failResultListener);
    }

    // endregion
    // region 登录与退出

    /**
     * 获取手机号登录验证码
     */
    public static void getSilentLoginCapcha(Context context, String phoneNumber, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        sendCaptcha(body("phone_number", phoneNumber, "type", "login"), successResultListener, failResultListener);
    }

    /**
     * 手机号 + 验证码登录，未注册的手机号直接注册
     */
    public static void silentLogin(String phoneNumber, String captcha, List<String> agreementIds, NetSuccessResultListener<SilentLoginResultVO> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().silentLogin(body("phone_number", phoneNumber, "captcha", captcha,
                "pid", PlatformConfig.getPID(), "agreement_ids", agreementIds)), saveThen(successResultListener), failResultListener);
    }

    /**
     * 账号（用户名或手机号）+ 密码登录
     */
    public static void loginByAccount(Context context, String account, String password, NetSuccessResultListener<AccountLoginResultVO> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().loginByAccount(body("identity", account, "password", password,
                "pid", PlatformConfig.getPID())), saveThen(successResultListener), failResultListener);
    }

    /**
     * 第三方账号未激活（existed 为 false）时，用 oauth_ticket 激活登录态
     */
    public static void activateByOauth(String oauthTicket, String oauthToken, NetSuccessResultListener<LoginUserInfoVO> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().activateByOauth(body("oauth_ticket", oauthTicket, "oauth_token", oauthToken)),
                saveThen(successResultListener), failResultListener);
    }

    /**
     * 通知服务器退出登录。本地登录态由 clearAccountCache 清除
     */
    public static void logout(NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().logout(getAccountToken()), successResultListener, failResultListener);
        QQManager.getInstance().logout(PlatformConfig.getContext());
    }

    public static void loginByWeChat(Activity activity, List<String> agreementIds, NetSuccessResultListener<WechatLoginResultVO> successResultListener, NetFailResultListener failResultListener) {
        WechatManager.getInstance().wxRequest(false, agreementIds, null, activity, ConstantUtil.WECHAT_LOGIN,
                saveThen(successResultListener), failResultListener);
    }

    public static void loginByWechatCode(WechatCodeListener wechatCodeListener, NetSuccessResultListener<WechatLoginResultVO> successResultListener, NetFailResultListener failResultListener) {
        WechatManager.getInstance().loginByWechatCode(wechatCodeListener, saveThen(successResultListener), failResultListener);
    }

    public static void loginByQQ(Activity activity, List<String> agreementIds, NetSuccessResultListener<QQLoginResultVO> successResultListener, NetFailResultListener failResultListener) {
        QQManager.getInstance().login(false, null, agreementIds, activity, ConstantUtil.QQ_LOGIN,
                saveThen(successResultListener), failResultListener);
    }

    // endregion
    // region 协议

    public static void getProtocols(boolean isUseDefaultWhenFail, NetSuccessResultListener<List<ProtocolInfo>> successResultListener, NetFailResultListener failResultListener) {
        ProtocolRequest.requestProtocols(isUseDefaultWhenFail, successResultListener, failResultListener);
    }

    public static void getProtocolList(String pid, NetSuccessResultListener<ProtocolsListResult> successResultListener, NetFailResultListener failResultListener) {
        ProtocolRequest.requestProtocolList(pid, successResultListener, failResultListener);
    }

    /**
     * 当前账号还没有签署的协议
     */
    public static void requestNoSignProtocols(NetSuccessResultListener<List<ProtocolInfo>> successResultListener, NetFailResultListener failResultListener) {
        ProtocolRequest.requestProtocolsStatus(successResultListener, failResultListener);
    }

    public static void signProtocols(List<String> agreementIds, NetSuccessResultListener<List<ProtocolInfo>> successResultListener, NetFailResultListener failResultListener) {
        ProtocolRequest.signProtocols(agreementIds, successResultListener, failResultListener);
    }

    // endregion
    // region 账号资料

    /**
     * 账号认证信息：手机号、用户名、是否设置过密码
     */
    public static void getPrivacyInfo(NetSuccessResultListener<AuthResultVO> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().getAuthInfo(getAccountToken()), savePhoneThen(successResultListener), failResultListener);
    }

    /**
     * 修改个人资料，成功后更新缓存的用户资料
     */
    public static void changeAccountInfo(UpdateInformationVO information, NetSuccessResultListener<UserInfoVO> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().changeAccountInfo(getAccountToken(), information), result -> {
            if (result != null && isLogin()) {
                PlatformConfig.setUserInfo(result);
            }
            if (successResultListener != null) {
                successResultListener.onSuccess(result);
            }
        }, failResultListener);
    }

    // endregion
    // region 密码

    /**
     * 获取找回（重设）密码验证码
     */
    public static void getChangePasswordCaptcha(String phoneNumber, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        sendCaptcha(body("phone_number", phoneNumber, "type", "reset_password"), successResultListener, failResultListener);
    }

    /**
     * 用手机验证码重设密码
     */
    public static void changePasswordByPhone(String phoneNumber, String newPassword, String captcha, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().resetPassword(body("phone_number", phoneNumber, "password", newPassword, "captcha", captcha)),
                successResultListener, failResultListener);
    }

    /**
     * 用旧密码修改密码
     */
    public static void changePasswordByAccounts(String oldPassword, String newPassword, String confirmPassword, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().changePassword(getAccountToken(), body("old_password", oldPassword,
                "password", newPassword, "password_confirm", confirmPassword)), successResultListener, failResultListener);
    }

    /**
     * 给还没有密码的账号设置密码
     */
    public static void setDefaultPassword(String password, String confirmPassword, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().setPassword(getAccountToken(), body("password", password, "password_confirm", confirmPassword)),
                successResultListener, failResultListener);
    }

    // endregion
    // region 手机号与第三方绑定

    public static void checkPhoneExisting(String phoneNumber, NetSuccessResultListener<Object> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().checkPhoneExisting(phoneNumber), successResultListener, failResultListener);
    }

    public static void getBindPhoneCaptcha(String phoneNumber, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        sendCaptcha(body("phone_number", phoneNumber, "type", "bind_phone"), successResultListener, failResultListener);
    }

    public static void bindPhone(String phoneNumber, String captcha, NetSuccessResultListener<AuthResultVO> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().bindPhone(getAccountToken(), body("phone_number", phoneNumber, "captcha", captcha)),
                savePhoneThen(successResultListener), failResultListener);
    }

    /**
     * 获取换绑手机号验证码，发送到新手机号
     */
    public static void getChangePhoneNumberCaptcha(String oldPhoneNumber, String phoneNumber, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        sendCaptcha(body("phone_number", phoneNumber, "old_phone_number", oldPhoneNumber, "type", "change_phone"),
                successResultListener, failResultListener);
    }

    public static void changeBindPhoneNumber(String phoneNumber, String captcha, NetSuccessResultListener<AuthResultVO> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().changeBindPhone(getAccountToken(), body("phone_number", phoneNumber, "captcha", captcha)),
                savePhoneThen(successResultListener), failResultListener);
    }

    public static void checkBindStatusByOauths(NetSuccessResultListener<List<BindStatusVO>> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().getBindStatus(getAccountToken()), successResultListener, failResultListener);
    }

    public static void bindByWechatCode(WechatCodeListener wechatCodeListener, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        WechatManager.getInstance().bindByWechatCode(wechatCodeListener, successResultListener, failResultListener);
    }

    public static void bindQQ(Activity activity, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        QQManager.getInstance().login(true, null, null, activity, ConstantUtil.BIND_QQ, successResultListener, failResultListener);
    }

    public static void unBindWeChat(NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().unbind(getAccountToken(), "wechat"), successResultListener, failResultListener);
    }

    public static void unBindQQ(NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        AccountRequest.request(api().unbind(getAccountToken(), "qq"), successResultListener, failResultListener);
    }

    // endregion
}
