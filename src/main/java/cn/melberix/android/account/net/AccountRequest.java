package cn.melberix.android.account.net;

import cn.melberix.android.account.bean.BBKLoginVO;
import cn.melberix.android.account.bean.CaptchaVerifyVO;
import cn.melberix.android.account.bean.DralaTroLoginVO;
import cn.melberix.android.account.bean.DralatroLoginResultVO;
import cn.melberix.android.account.bean.GeetestRegisterRequestVO;
import cn.melberix.android.account.bean.HwLoginResultVO;
import cn.melberix.android.account.bean.HwLoginVO;
import cn.melberix.android.account.bean.NeteaseRequest;
import cn.melberix.android.account.bean.LoginUserInfoVO;
import cn.melberix.android.account.bean.NextDataRequest;
import cn.melberix.android.account.bean.OPPOBindVO;
import cn.melberix.android.account.bean.OPPOLoginVO;
import cn.melberix.android.account.bean.QQBindVO;
import cn.melberix.android.account.bean.QQLoginResultVO;
import cn.melberix.android.account.bean.QQLoginVO;
import cn.melberix.android.account.bean.WechatBindVO;
import cn.melberix.android.account.bean.WechatCodeVO;
import cn.melberix.android.account.bean.WechatLoginResultVO;
import cn.melberix.android.account.bean.WechatLoginVO;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.rx.CommonSubscriber;
import cn.melberix.android.account.util.PlatformConfig;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * 第三方登录与绑定请求。与 ProtocolRequest 相同：io 线程请求，主线程回调，返回的 Disposable 由调用方释放。
 */
public class AccountRequest {

    private AccountRequest() {
    }

    public static <T> Disposable request(Flowable<Response<T>> flowable, NetSuccessResultListener<T> successResultListener, NetFailResultListener failResultListener) {
        return flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //订阅结果在主线程执行
                .subscribeWith(new CommonSubscriber<T>(successResultListener, failResultListener) {
                });
    }

    private static V3AccountApi api() {
        return HttpControl.getInstance().getLoginApi();
    }

    /**
     * 微信登录
     */
    public static Disposable loginByWechat(WechatLoginVO request, NetSuccessResultListener<WechatLoginResultVO> successResultListener, NetFailResultListener failResultListener) {
        return request(api().loginByWechat(request), successResultListener, failResultListener);
    }

    /**
     * 绑定微信
     */
    public static Disposable bindWechat(WechatBindVO request, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        return request(api().bindWechat(PlatformConfig.getTokenValue(), request), successResultListener, failResultListener);
    }

    /**
     * 获取微信扫码登录签名
     */
    public static Disposable getWechatCode(NetSuccessResultListener<WechatCodeVO> successResultListener, NetFailResultListener failResultListener) {
        return request(api().getWechatCode(), successResultListener, failResultListener);
    }

    /**
     * QQ登录
     */
    public static Disposable loginByQQ(QQLoginVO request, NetSuccessResultListener<QQLoginResultVO> successResultListener, NetFailResultListener failResultListener) {
        return request(api().loginByQQ(request), successResultListener, failResultListener);
    }

    /**
     * 绑定QQ
     */
    public static Disposable bindQQ(QQBindVO request, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        return request(api().bindQQ(PlatformConfig.getTokenValue(), request), successResultListener, failResultListener);
    }

    /**
     * 华为登录
     */
    public static Disposable loginByHw(HwLoginVO request, NetSuccessResultListener<HwLoginResultVO> successResultListener, NetFailResultListener failResultListener) {
        return request(api().loginByHw(request), successResultListener, failResultListener);
    }

    /**
     * OPPO登录
     */
    public static Disposable loginByOPPO(OPPOLoginVO request, NetSuccessResultListener<LoginUserInfoVO> successResultListener, NetFailResultListener failResultListener) {
        return request(api().loginByOPPO(request), successResultListener, failResultListener);
    }

    /**
     * 绑定OPPO
     */
    public static Disposable bindOPPO(OPPOBindVO request, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        return request(api().bindOPPO(PlatformConfig.getTokenValue(), request), successResultListener, failResultListener);
    }

    /**
     * 步步高登录
     */
    public static Disposable loginByBBK(BBKLoginVO request, NetSuccessResultListener<LoginUserInfoVO> successResultListener, NetFailResultListener failResultListener) {
        return request(api().loginByBBK(request), successResultListener, failResultListener);
    }

    /**
     * 读书郎登录
     */
    public static Disposable loginByDralatro(DralaTroLoginVO request, NetSuccessResultListener<DralatroLoginResultVO> successResultListener, NetFailResultListener failResultListener) {
        return request(api().loginByDralatro(request), successResultListener, failResultListener);
    }

    /**
     * 网易易盾验证码二次校验
     */
    public static Disposable neteaseVerify(NeteaseRequest request, NetSuccessResultListener<CaptchaVerifyVO> successResultListener, NetFailResultListener failResultListener) {
        return request(api().neteaseVerify(request), successResultListener, failResultListener);
    }

    /**
     * 极验注册（api1）
     */
    public static Disposable geetestRegister(GeetestRegisterRequestVO request, NetSuccessResultListener<String> successResultListener, NetFailResultListener failResultListener) {
        return request(api().geetestRegister(request), successResultListener, failResultListener);
    }

    /**
     * 极验二次校验（api2）
     */
    public static Disposable geetestVerify(RequestBody body, NetSuccessResultListener<CaptchaVerifyVO> successResultListener, NetFailResultListener failResultListener) {
        return request(api().geetestVerify(body), successResultListener, failResultListener);
    }

    /**
     * 数美验证码二次校验
     */
    public static Disposable nextDataVerify(NextDataRequest request, NetSuccessResultListener<CaptchaVerifyVO> successResultListener, NetFailResultListener failResultListener) {
        return request(api().nextDataVerify(request), successResultListener, failResultListener);
    }
}
