/*
 * Holds the SDK's shared constants: version values, configuration keys, request header names,
 * string error codes with their messages, and int request codes for each third-party sign-in.
 * Every error code is a distinct string in the 8000xx range, and each message is paired with its
 * code by a shared name stem. The BBK group works differently: it uses the single code BBK_FAIL
 * with several messages, which BBKManager chooses by response state.
 */
package cn.melberix.android.account.util;

/**
 * Description : 常量类
 */

public class ConstantUtil {

    public static final String VERSION_CODE = "1912301643";    //版本号
    public static final String VERSION_NAME = "2.3.3";         //版本名称
    public static final int CONNECT_TIME_OUT = 10;             //链接超时

    public static final String WATERPROOF_WALLL_PID = "YOUR_CAPTCHA_APP_ID";  //水墙的PID

    /**
     * 配置信息
     */
    public static final String SDK_CONFIG_ACCOUNT_API = "sdk_config_account_api";        //服务器路径
    /**
     * These are key names under which configuration is looked up, not the configured values
     * themselves.
     */
    public static final String SDK_CONFIG_ACCOUNT_TOKEN = "sdk_config_account_token";    //请求头token

    /**
     * 基本请求相关
     */
    public static final String REQUEST_HEADER = "X-MelbeRix-Mobile-Requested";            //请求头
    /**
     * Kept as strings. The codes 800001 to 800004 cover not logged in, token expired, network
     * error and other errors.
     */
    public static final String TOKEN_IS_EXPIRED = "800002";

    /**
     * 错误码
     */
    public static final String USER_NOT_LOGIN = "800001";
    public static final String NET_ERROR = "800003";
    public static final String OTHER_ERROR = "800004";

    /**
     * 腾讯滑动验证码相关
     */
    public static final String TICKET_REQUEST_HEADER = "X-Captcha-Ticket";
    /**
     * Header names only; the captcha ticket and id values are supplied when a request is made.
     */
    public static final String TICKET_REQUEST_ID = "X-Captcha-Id";

    /**
     * 极验相关
     */
    public static final String GEETEST_PID = "YOUR_GEETEST_ID";
    public static final String GEETEST_VALIDATE_URL = "https://www.geetest.com/demo/gt/validate-slide";

    /**
     * QQ授权相关
     */
    public static final int QQ_LOGIN = 100;                     //QQ授权请求码
    public static final int BIND_QQ = 101;                      //QQ绑定请求码

    /**
     * WeChat授权相关
     */
    public static final int WECHAT_LOGIN = 110;                 //微信授权请求码
    public static final int BIND_WECHAT = 111;                  //微信绑定请求码

    /**
     * 华为授权相关
     */
    public static final int HW_LOGIN = 120;                     //华为授权请求码
    public static final int BIND_HW = 121;                      //华为绑定请求码

    /**
     * OPPO授权相关
     */
    public static final int OPPO_LOGIN = 130;                   //OPPO授权请求码
    public static final int OPPO_BIND = 131;                    //OPPO绑定请求码

    /**
     * 步步高授权相关
     */
    public static final String BBK_FAIL = "800037";             //BBK授权错误代码
    public static final String BBK_FAIL_MESSAGE = "步步高授权失败";    //BBK授权错误信
    public static final String BBK_USER_UNBIND_SERVICE = "未绑定服务";     //BBK服务未绑定
    public static final String BBK_USER_CENTER_ERROR_VERSION = "个人中心版本不支持";     //BBK用户中心版本不支持
    public static final String BBK_USER_WRONG_PACKAGEID = "应用包名与clientId不匹配";     //BBK应用包名与clientId不匹配
    public static final String BBK_USER_WRONG_CLIEBT_ID_KEY = "client_id 或 client_key 错误或不存在";     //BBK提供的id key错误

    /**
     * 读书郎授权相关
     */
    public static final int DRALATRO_LOGIN = 140;                   //读书郎授权请求码
    /**
     * The DRALATRO group has a failure code but no message string, unlike the other providers.
     */
    public static final String DRALATRO_FAIL = "800042";            //读书郎授权错误码

    /**
     * QQ授权码
     */
    public static final String QQ_CANCEL = "800030";
    public static final String QQ_FAIL = "800031";
    public static final String QQ_NOT_INSTALL = "800035";

    public static final String QQ_CANCEL_MESSAGE = "QQ授权取消";
    public static final String QQ_FAIL_MESSAGE = "QQ请求失败";
    public static final String QQ_NOT_INSTALL_MESSAGE = "QQ未安装";

    /**
     * 微信授权码
     */
    public static final String WECHAT_CANCEL = "800032";
    public static final String WECHAT_FAIL = "800033";
    public static final String WECHAT_NOT_INSTALL = "800034";

    public static final String WECHAT_CANCEL_MESSAGE = "微信授权取消";
    public static final String WECHAT_FAIL_MESSAGE = "微信授权失败";
    public static final String WECHAT_NOT_INSTALL_MESSAGE = "微信未安装";

    /**
     * 华为授权码
     */
    public static final String HW_CANCEL = "800038";
    public static final String HW_FAIL = "800039";

    public static final String HW_CANCEL_MESSAGE = "华为授权取消";
    public static final String HW_FAIL_MESSAGE = "华为请求失败";

    /**
     * OPPO授权码
     */
    public static final String OPPO_CANCEL = "800040";
    public static final String OPPO_FAIL = "800041";

    public static final String OPPO_CANCEL_MESSAGE = "OPPO授权取消";
    public static final String OPPO_FAIL_MESSAGE = "OPPO请求失败";

    /**
     * 分享相关用户反馈
     */
    public static final String WECHAT_SHARE_CANCEL = "微信分享取消";
    public static final String WECHAT_SHARE_FAIL = "微信分享失败";
    public static final String WECHAT_SHARE_SUCCESS = "微信分享成功";
}
