package cn.melberix.android.account.net;

import cn.melberix.android.account.bean.CaptchaVerifyVO;
import cn.melberix.android.account.bean.GeetestRegisterRequestVO;
import cn.melberix.android.account.bean.HwLoginResultVO;
import cn.melberix.android.account.bean.HwLoginVO;
import cn.melberix.android.account.bean.NeteaseRequest;
import cn.melberix.android.account.bean.NextDataRequest;
import cn.melberix.android.account.bean.QQBindVO;
import cn.melberix.android.account.bean.QQLoginResultVO;
import cn.melberix.android.account.bean.QQLoginVO;
import cn.melberix.android.account.bean.WechatBindVO;
import cn.melberix.android.account.bean.WechatCodeVO;
import cn.melberix.android.account.bean.WechatLoginResultVO;
import cn.melberix.android.account.bean.WechatLoginVO;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 账号 v3 接口（第三方登录与绑定）。路径相对 init 时设置的 baseUrl；绑定接口需要登录 token。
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
}
