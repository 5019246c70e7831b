package com.dralatro.personalsettingauth.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.dralatro.personalsettingauth.SessionHelper;

/**
 * SessionHelper 编解码所用的分隔符与字符集，签名配置，以及应用图标、名称的读取。
 */
public class CodecConfig {

    public static String delimiter = ",";
    public static String charset = "UTF-8";

    private CodecConfig() {
    }

    /**
     * 在 SessionHelper.setSession 中调用。签名 key、后缀与服务器地址由接入方预先写入 SessionHelper；
     * 未写入时置为空串，使 setSession 中的比较不出现空指针。
     */
    public static void initialize() {
        if (SessionHelper.signKey == null) {
            SessionHelper.signKey = "";
        }
        if (SessionHelper.signSuffix == null) {
            SessionHelper.signSuffix = "";
        }
    }

    /**
     * 生日等信息的摘要（md5）
     */
    public static String digest(String input) {
        return SessionHelper.md5(input);
    }

    public static Drawable loadAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String loadAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
