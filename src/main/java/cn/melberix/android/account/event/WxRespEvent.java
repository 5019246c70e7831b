/*
 * Wraps a WeChat SDK response so listeners can ask what kind of call it answers and whether it
 * succeeded. The type checks compare getType() with the SDK command constants, and only an auth
 * response yields a code.
 */
package cn.melberix.android.account.event;

import cn.melberix.android.account.util.LogUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WxRespEvent {
    private BaseResp response;

    public WxRespEvent(BaseResp response) {
        this.response = response;
    }

    /**
     * Logs and returns the code only when the response is a SendAuth.Resp. For share, pay or any
     * other response it returns null.
     */
    public String code() {
        if (response instanceof SendAuth.Resp) {
            LogUtils.d("code=" + ((SendAuth.Resp) response).code);
            return ((SendAuth.Resp) response).code;
        }
        return null;
    }

    public BaseResp getResponse() {
        return response;
    }

    /**
     * This check and the others below dereference response, so a null passed to the constructor or
     * setResponse makes them throw.
     */
    public boolean isAuth() {
        return ConstantsAPI.COMMAND_SENDAUTH == response.getType();
    }

    public boolean isPay() {
        return ConstantsAPI.COMMAND_PAY_BY_WX == response.getType();
    }

    public boolean isShare() {
        return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == response.getType();
    }

    /**
     * Only errCode 0 counts as success; any other code is a failure.
     */
    public boolean isSuccess() {
        return 0 == response.errCode;
    }

    public void setResponse(BaseResp response) {
        this.response = response;
    }
}
