package cn.melberix.android.account.net;

import cn.melberix.android.account.bean.AccountLoginResultVO;
import cn.melberix.android.account.bean.AuthResultVO;
import cn.melberix.android.account.bean.BBKLoginVO;
import cn.melberix.android.account.bean.BindStatusVO;
import cn.melberix.android.account.bean.CaptchaVerifyVO;
import cn.melberix.android.account.bean.DralaTroLoginVO;
import cn.melberix.android.account.bean.DralatroLoginResultVO;
import cn.melberix.android.account.bean.GeetestRegisterRequestVO;
import cn.melberix.android.account.bean.HwLoginResultVO;
import cn.melberix.android.account.bean.HwLoginVO;
import cn.melberix.android.account.bean.LoginUserInfoVO;
import cn.melberix.android.account.bean.NeteaseRequest;
import cn.melberix.android.account.bean.NextDataRequest;
import cn.melberix.android.account.bean.OPPOBindVO;
import cn.melberix.android.account.bean.OPPOLoginVO;
import cn.melberix.android.account.bean.QQBindVO;
import cn.melberix.android.account.bean.QQLoginResultVO;
import cn.melberix.android.account.bean.QQLoginVO;
import cn.melberix.android.account.bean.SilentLoginResultVO;
import cn.melberix.android.account.bean.UpdateInformationVO;
import cn.melberix.android.account.bean.UserInfoVO;
import cn.melberix.android.account.bean.WechatBindVO;
import cn.melberix.android.account.bean.WechatCodeVO;
import cn.melberix.android.account.bean.WechatLoginResultVO;
import cn.melberix.android.account.bean.WechatLoginVO;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 账号 v3 接口（验证码、登录、账号资料、手机号与密码、第三方登录与绑定）。路径相对 init 时设置的 baseUrl；绑定接口需要登录 token。
 */
public interface V3AccountApi {

    /**
     * 微信登录
     */
    @POST("tiger/v3/app/accounts/oauths/wechat/login")
    Flowable<Response<WechatLoginResultVO>> loginByWechat(@Body WechatLoginVO request);

    /**
     * 绑定微信
     */
    @POST("tiger/v3/app/accounts/oauths/wechat/bind")
    Flowable<Response<String>> bindWechat(@Header("Authorization") String authorization, @Body WechatBindVO request);

    /**
     * 微信扫码登录所需的签名
     */
    @GET("tiger/v3/app/accounts/oauths/wechat/qrcode-sign")
    Flowable<Response<WechatCodeVO>> getWechatCode();

    /**
     * QQ登录
     */
    @POST("tiger/v3/app/accounts/oauths/qq/login")
    Flowable<Response<QQLoginResultVO>> loginByQQ(@Body QQLoginVO request);

    /**
     * 绑定QQ
     */
    @POST("tiger/v3/app/accounts/oauths/qq/bind")
    Flowable<Response<String>> bindQQ(@Header("Authorization") String authorization, @Body QQBindVO request);

    /**
     * 华为登录
     */
    @POST("tiger/v3/app/accounts/oauths/huawei/login")
    Flowable<Response<HwLoginResultVO>> loginByHw(@Body HwLoginVO request);

    /**
     * OPPO登录
     */
    @POST("tiger/v3/app/accounts/oauths/oppo/login")
    Flowable<Response<LoginUserInfoVO>> loginByOPPO(@Body OPPOLoginVO request);

    /**
     * 绑定OPPO
     */
    @POST("tiger/v3/app/accounts/oauths/oppo/bind")
    Flowable<Response<String>> bindOPPO(@Header("Authorization") String authorization, @Body OPPOBindVO request);

    /**
     * 步步高登录
     */
    @POST("tiger/v3/app/accounts/oauths/bbk/login")
    Flowable<Response<LoginUserInfoVO>> loginByBBK(@Body BBKLoginVO request);

    /**
     * 读书郎登录
     */
    @POST("tiger/v3/app/accounts/oauths/dralatro/login")
    Flowable<Response<DralatroLoginResultVO>> loginByDralatro(@Body DralaTroLoginVO request);

    /**
     * 网易易盾验证码二次校验
     */
    @POST("tiger/v3/app/accounts/captcha/netease/verify")
    Flowable<Response<CaptchaVerifyVO>> neteaseVerify(@Body NeteaseRequest request);

    /**
     * 极验注册（api1），返回原始 JSON 字符串
     */
    @POST("tiger/v3/app/accounts/captcha/geetest/register")
    Flowable<Response<String>> geetestRegister(@Body GeetestRegisterRequestVO request);

    /**
     * 极验二次校验（api2）
     */
    @POST("tiger/v3/app/accounts/captcha/geetest/verify")
    Flowable<Response<CaptchaVerifyVO>> geetestVerify(@Body RequestBody body);

    /**
     * 数美验证码二次校验
     */
    @POST("tiger/v3/app/accounts/captcha/shumei/verify")
    Flowable<Response<CaptchaVerifyVO>> nextDataVerify(@Body NextDataRequest request);

    /**
     * 发送短信验证码，body: phone_number, type（login / bind_phone / change_phone / reset_password），
     * 换绑时另有 old_phone_number
     */
    @POST("tiger/v3/app/accounts/captchas")
    Flowable<Response<String>> sendCaptcha(@Header("Authorization") String authorization, @Body Map<String, Object> body);

    /**
     * 手机号验证码登录（未注册的手机号直接注册），body: phone_number, captcha, pid, agreement_ids
     */
    @POST("tiger/v3/app/accounts/login/silent")
    Flowable<Response<SilentLoginResultVO>> silentLogin(@Body Map<String, Object> body);

    /**
     * 账号（用户名或手机号）密码登录，body: identity, password, pid
     */
    @POST("tiger/v3/app/accounts/login/account")
    Flowable<Response<AccountLoginResultVO>> loginByAccount(@Body Map<String, Object> body);

    /**
     * 第三方账号未激活时，用 oauth_ticket 激活登录态，body: oauth_ticket, oauth_token
     */
    @POST("tiger/v3/app/accounts/oauths/activate")
    Flowable<Response<LoginUserInfoVO>> activateByOauth(@Body Map<String, Object> body);

    /**
     * 退出登录
     */
    @POST("tiger/v3/app/accounts/logout")
    Flowable<Response<String>> logout(@Header("Authorization") String authorization);

    /**
     * 账号认证信息（手机号、用户名、是否设置过密码）
     */
    @GET("tiger/v3/app/accounts/auth")
    Flowable<Response<AuthResultVO>> getAuthInfo(@Header("Authorization") String authorization);

    /**
     * 修改个人资料，返回修改后的资料
     */
    @PATCH("tiger/v3/app/accounts/info")
    Flowable<Response<UserInfoVO>> changeAccountInfo(@Header("Authorization") String authorization, @Body UpdateInformationVO body);

    /**
     * 手机号是否已注册，返回 {"existing": true|false}
     */
    @GET("tiger/v3/app/accounts/phone/existing")
    Flowable<Response<Object>> checkPhoneExisting(@Query("phone_number") String phoneNumber);

    /**
     * 绑定手机号，body: phone_number, captcha
     */
    @POST("tiger/v3/app/accounts/phone")
    Flowable<Response<AuthResultVO>> bindPhone(@Header("Authorization") String authorization, @Body Map<String, Object> body);

    /**
     * 换绑手机号，body: phone_number, captcha
     */
    @PUT("tiger/v3/app/accounts/phone")
    Flowable<Response<AuthResultVO>> changeBindPhone(@Header("Authorization") String authorization, @Body Map<String, Object> body);

    /**
     * 设置密码（账号还没有密码时），body: password, password_confirm
     */
    @POST("tiger/v3/app/accounts/password")
    Flowable<Response<String>> setPassword(@Header("Authorization") String authorization, @Body Map<String, Object> body);

    /**
     * 用旧密码修改密码，body: old_password, password, password_confirm
     */
    @PUT("tiger/v3/app/accounts/password")
    Flowable<Response<String>> changePassword(@Header("Authorization") String authorization, @Body Map<String, Object> body);

    /**
     * 用手机验证码重设密码，body: phone_number, password, captcha
     */
    @POST("tiger/v3/app/accounts/password/reset")
    Flowable<Response<String>> resetPassword(@Body Map<String, Object> body);

    /**
     * 第三方账号绑定状态（微信、QQ）
     */
    @GET("tiger/v3/app/accounts/oauths")
    Flowable<Response<List<BindStatusVO>>> getBindStatus(@Header("Authorization") String authorization);

    /**
     * 解绑第三方账号，platform: wechat / qq
     */
    @DELETE("tiger/v3/app/accounts/oauths/{platform}")
    Flowable<Response<String>> unbind(@Header("Authorization") String authorization, @Path("platform") String platform);
}
