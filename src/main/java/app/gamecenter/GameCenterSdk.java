/*
 * Public entry point: init creates at most one instance, and only in the main process. That
 * instance builds a GameCenterImpl, kept in a static field. getInstance returns the instance or
 * throws, so init must come first. Every instance method forwards directly to the matching
 * GameCenterImpl method.
 */
package app.gamecenter;

import android.content.Context;

import app.gamecenter.sdk.callback.RequestCallback;
import app.gamecenter.instrument.util.ProcessUtils;

import com.nearme.game.sdk.common.model.biz.ReportParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

/**
 * 游戏中心sdk功能入口
 */
public class GameCenterSdk {
    private static volatile GameCenterSdk instance;
    /**
     * Set only by the private constructor and shared by all instance methods.
     */
    private static GameCenterImpl gameCenter;

    private GameCenterSdk(String appId, Context context) {
        gameCenter = new GameCenterImpl(context, appId);
    }

    /**
     * Counts as main only when the current process name equals the package name and ProcessUtils'
     * index for this pid is 0, 1 or -1.
     */
    private static boolean isMainProcess(Context context){
        String pkg = context.getPackageName();
        String process = ProcessUtils.getProcessName(context);
        if (pkg.equals(process)) {
            int p = ProcessUtils.getProcessIndex(ProcessUtils.getProcessNameByPid
                    (android.os.Process.myPid()));
            return (1 == Math.abs(p) || p == 0);
        }
        return false;
    }

    /**
     * Also throws in any process where init skipped creation because it was not the main process.
     */
    public static GameCenterSdk getInstance() {
        GameCenterSdk sdk = instance;
        if (sdk == null) {
            throw new RuntimeException("GameCenterSDK must be init before call getInstance().");
        }
        return sdk;
    }

    /**
     * Double-checked locking on a volatile field. Later calls, even with a different appId, keep
     * the first instance, and calls from other processes do nothing.
     */
    public static void init(String appId, Context apkContext) {
        if (isMainProcess(apkContext) && instance == null) {
            synchronized (GameCenterSdk.class) {
                if (instance == null) {
                    instance = new GameCenterSdk(appId, apkContext);
                }
            }
        }
    }


    /**
     * @param callback 回调信息
     */
    public void requestStatus(RequestCallback callback) {
        gameCenter.requestStatus(callback);
    }

    /**
     * 用户基本信息获取
     *
     * @param callback 回调实例
     */
    public void requestUserInfo(ReqUserInfoParam param, RequestCallback callback) {
        gameCenter.requestUserInfo(param, callback);
    }

    /**
     * 拉起登录页面
     *
     * @param callback 回调实例
     */
    public void login(Context context, RequestCallback callback) {
        gameCenter.loginAndRefresh(context, callback);
    }

    public void reportEvent(ReportParam param) {
        gameCenter.reportEvent(param);
    }
}
