/*
 * Runs Huawei account sign-in through HMS and exchanges the returned authorization code with the
 * account backend. hwRequest stores the protocol ids and callbacks in the shared singleton, then
 * launches the sign-in intent. The intent's result goes to onHwResult, which either posts the code
 * with AccountRequest.loginByHw or reports a cancellation or failure through the stored fail
 * callback. Because the callbacks live in fields, a new hwRequest replaces those of a pending one,
 * and clear drops them.
 */
package cn.melberix.android.account.util;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import cn.melberix.android.account.bean.HwLoginResultVO;
import cn.melberix.android.account.bean.HwLoginVO;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.net.AccountRequest;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.util.List;

public class HwManager {
    private List<String> mAgreeProtocolIds;
    private NetSuccessResultListener<HwLoginResultVO> mSuccessResultListener;
    private NetFailResultListener mFailResultListener;
    private int type;
    private boolean checkBind;

    private HwManager() {
    }

    /**
     * Lazy holder idiom: the instance is created when Holder is first loaded, which the JVM does
     * once and in a thread-safe way.
     */
    public static HwManager get() {
        return Holder.ins;
    }

    private static final class Holder {
        private static final HwManager ins = new HwManager();
    }

    /**
     * 清空回调
     */
    public void clear() {
        mSuccessResultListener = null;
        mFailResultListener = null;
    }

    /**
     * 华为登录/绑定请求
     *
     * @param checkBind             是否检查绑定
     * @param agreeProtocolIds      同意协议id
     * @param activity              activity
     * @param type                  请求类型
     * @param successResultListener 登录/绑定成功回调
     * @param failResultListener    登录/绑定失败回调
     */
    public void hwRequest(boolean checkBind, List<String> agreeProtocolIds,
                          FragmentActivity activity, int type,
                          NetSuccessResultListener<HwLoginResultVO> successResultListener,
                          NetFailResultListener failResultListener) {
        this.type = type;
        this.mAgreeProtocolIds = agreeProtocolIds;
        this.mSuccessResultListener = successResultListener;
        this.mFailResultListener = failResultListener;
        this.checkBind = checkBind;
        try {
            // Asks for an authorization code on top of the default sign-in parameters; onHwResult
            // reads that code back from the result.
            AccountAuthParams authParams = new AccountAuthParamsHelper(
                    AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode()
                    .createParams();
            AccountAuthService authService = AccountAuthManager.getService(activity, authParams);
            ActResultRequest actRequest = new ActResultRequest(activity);
            // The activity's result code is ignored: the callback always passes
            // ConstantUtil.HW_LOGIN, so onHwResult processes the intent. Any exception while
            // building or launching the request reports a failure instead.
            actRequest.startForResult(authService.getSignInIntent(), (resultCode, data) -> {
                onHwResult(ConstantUtil.HW_LOGIN, data);
            });
        } catch (Exception e) {
            e.printStackTrace();
            loginFailed();
        }
    }

    /**
     * 处理华为登录/绑定回调
     *
     * @param resultCode 请求码，为120时处理
     * @param data       返回的信息
     */
    public void onHwResult(int resultCode, Intent data) {
        if (resultCode == ConstantUtil.HW_LOGIN) {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            // On success, the authorization code is sent with the stored protocol ids, the Huawei
            // app id and the PID, and the stored callbacks receive the backend reply.
            if (authAccountTask.isSuccessful()) {
                AuthAccount authAccount = authAccountTask.getResult();
                String authCode = authAccount.getAuthorizationCode();
                HwLoginVO obj = new HwLoginVO();
                obj.setAgreeProtocolIds(mAgreeProtocolIds);
                obj.setAppid(PlatformConfig.getHwAppId());
                obj.setPid(PlatformConfig.getPID());
                obj.setCode(authCode);
                AccountRequest.loginByHw(obj, mSuccessResultListener, mFailResultListener);
            } else {
                // The cast requires the task's exception to be an ApiException. Status code 2012
                // is reported as a cancellation, and every other code as a failure.
                ApiException apiException = (ApiException) authAccountTask.getException();
                int statusCode = apiException.getStatusCode();
                if (statusCode == 2012) {
                    cancelLogin();
                } else {
                    loginFailed();
                }
            }
        }
    }

    /**
     * Reports HW_CANCEL but keeps both callbacks, unlike loginFailed.
     */
    private void cancelLogin() {
        if (mFailResultListener != null) {
            mFailResultListener.onFailure(ConstantUtil.HW_CANCEL,
                    ConstantUtil.HW_CANCEL_MESSAGE);
        }
    }

    /**
     * Reports HW_FAIL if a fail callback is set, then clears both callbacks so no later result
     * reaches them.
     */
    private void loginFailed() {
        if (mFailResultListener != null) {
            mFailResultListener.onFailure(ConstantUtil.HW_FAIL, ConstantUtil.HW_FAIL_MESSAGE);
        }
        clear();
    }
}
