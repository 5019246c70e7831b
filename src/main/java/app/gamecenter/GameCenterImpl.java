/*
 * Builds the SDK settings from the host app's manifest meta-data, launcher activity and package
 * version, then turns each SDK action into a numeric request code sent through inherited
 * GameCenterClient members. buildSettings is static because its result must be ready before the
 * superclass constructor runs, and it also writes the static offlineMode as a side effect.
 * getPluginActivityName picks the plugin activity class for a request code. loginAndRefresh chains
 * the login activity with two follow-up requests.
 */
package app.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.gamecenter.sdk.callback.RequestCallback;

import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.model.biz.ReportParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

/**
 * 游戏中心模块功能处理
 */
public final class GameCenterImpl extends GameCenterClient {

    /**
     * Overwritten by buildSettings from the "is_offline_game" meta-data; Bundle.getBoolean gives
     * false for an absent key, so it keeps true only if reading the meta-data fails before that
     * line.
     */
    private static boolean offlineMode = true;

    GameCenterImpl(Context appContext, String appId) {
        super(appContext, buildSettings(appContext, appId));
    }

    /**
     * Missing boolean or int meta-data keys read as false or 0 under Bundle defaults, so gameMode
     * and appType become 0 when undeclared.
     */
    private static GameCenterSettings buildSettings(Context context, String appId) {
        String pkgName = context.getPackageName();

        String appKey;

        PackageManager pm = context.getPackageManager();

        boolean screenOrientation = true;

        boolean isDebugMode = false;

        int gameMode = 0;

        int appType = 0;

        try {
            // GET_META_DATA is needed, or metaData would not be filled in.
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            isDebugMode = appInfo.metaData.getBoolean("debug_mode");
            offlineMode = appInfo.metaData.getBoolean("is_offline_game");
            gameMode = appInfo.metaData.getInt("game_mode");
            appType = appInfo.metaData.getInt("app_type");

            // Portrait is read from the launcher activity's declared screenOrientation: portrait
            // or sensorPortrait give true, anything else (for example landscape) gives false. If
            // there is no launch intent or the lookup throws, the "is_orientation_portrait"
            // meta-data is used instead.
            try {
                Intent it = pm.getLaunchIntentForPackage(pkgName);
                ActivityInfo ai = pm.getActivityInfo(it.getComponent(), 0);
                int orientation = ai.screenOrientation;
                screenOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation ||
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == orientation);
            } catch (Exception e) {
                screenOrientation = appInfo.metaData.getBoolean("is_orientation_portrait");
            }

            appKey = appInfo.metaData.getString("app_key");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appKey = null;
        }

        // An empty or missing app_key, including after a failed package lookup, stops construction
        // with a RuntimeException asking for the manifest meta-data to be configured.
        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("请参照最新sdk接入文档，正确配置AndroidManifest.xml中相关meta-data参数！");
        }

        GameCenterSettings settings = new GameCenterSettings(offlineMode, appKey, appId,
                isDebugMode, screenOrientation, gameMode);
        settings.pkgName = pkgName;
        settings.appType = appType;

        // A failed version lookup is only logged and leaves versionCode and versionName unset; it
        // does not stop setup.
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            settings.versionCode = packageInfo.versionCode;
            settings.versionName = packageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return settings;
    }

    /**
     * Code 7003 gives "OnePlusLoginActivity" only when Build.BRAND matches "ONEPLUS" ignoring case
     * and some activity resolves that account login action; otherwise it gives "LoginActivity".
     * Code 7015 gives the exit-guide activity, and every other code gives null.
     */
    @Override
    protected String getPluginActivityName(int type) {
        switch (type) {
            case 7003:
                Intent oneplus = new Intent("com.oneplus.account.action.login");
                return Build.BRAND.equalsIgnoreCase("ONEPLUS") && oneplus.resolveActivity
                        (appContext.getPackageManager()) != null ? "OnePlusLoginActivity" :
                        "LoginActivity";
            case 7015:
                return "GameExitGuiderActivity";
            default:
                return null;
        }
    }

    void requestStatus(RequestCallback callback) {
        sendRequestWithCallback(7012, callback);
    }

    void requestUserInfo(ReqUserInfoParam param, RequestCallback callback) {
        dispatchRequest(7011, param, callback);
    }

    /**
     * The wrapper passes both results on to the caller's callback. On success it also schedules
     * the refresh on the inherited handler, so the caller is told first and the refresh runs
     * later.
     */
    void loginAndRefresh(Context ctx, final RequestCallback callback) {
        startPluginActivity(ctx, 7003, new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                callback.onSuccess(message);
                // 登录成功后延迟3秒发送刷新请求
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both codes are posted in one Runnable, so 7009 is always sent before
                        // 7010.
                        sendRequestCode(7009);
                        sendRequestCode(7010);
                    }
                }, 3000);
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });
    }

    void reportEvent(ReportParam param) {
        sendRequestWithParam(7013, param);
    }
}
