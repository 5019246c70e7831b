package cn.melberix.android.account.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import cn.melberix.android.account.util.ConstantUtil;
import cn.melberix.android.account.util.LogUtils;

/**
 * 验证码拦截器：请求原样发出；带验证码票据（X-Captcha-Ticket）的请求记一条日志，便于排查验证码流程。
 */
public class CaptchaInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(ConstantUtil.TICKET_REQUEST_HEADER) != null) {
            LogUtils.d("captcha request: " + request.url());
        }
        return chain.proceed(request);
    }
}
