/*
 * Process-wide session and configuration state kept in public static fields, plus hashing, a
 * reversible digit encoding, and device and network queries. setSession stores the user token and
 * secret, fills the JSON key names, calls CodecConfig.initialize, then copies defaultBaseUrl into
 * baseUrl. AuthClient reads baseUrl, signKey, signSecret, signSuffix and userToken when it builds
 * and signs requests. Access is not synchronised; the fields are plain statics shared by all
 * callers.
 */
package com.dralatro.personalsettingauth;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dralatro.personalsettingauth.util.CodecConfig;
import com.dralatro.personalsettingauth.util.SystemProperties;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;

public class SessionHelper {

    public static String baseUrl;
    /**
     * These start as "" rather than null, so signing before setSession concatenates empty text
     * instead of the word "null".
     */
    public static String userToken = "";
    public static String signSecret = "";

    public static String appName;
    public static String packageName;
    public static String versionName;

    public static String notLoginAction;

    public static String sessionToken;

    public static String apiVersion;

    public static String accountKey;//用户名
    public static String passwordKey;//密码
    public static String accessTokenKey;
    public static String accessExpireKey;
    public static String uidKey;//用户id
    public static String emailKey;//用户邮箱
    public static String mobileKey;//用户电话
    public static String avatarKey;//用户头像
    public static String errnoKey;
    public static String errmsgKey;
    public static String containErrorVerKey;
    public static String personalSettingAction;//个人中心服务 action
    public static String loginCheckKey;
    public static String containAccountKey;
    public static String deviceId;
    public static String serialNumber;
    public static String brandName;
    public static String modelName;
    public static String signKey;
    public static String signSuffix;
    public static String defaultBaseUrl;

    /**
     * Hex-encodes the digest with two lowercase digits per byte, giving 32 characters: & 0xFF
     * turns a signed byte such as -1 into 255 ("ff"), and values below 16 get a leading zero, so
     * 10 becomes "0a". The input bytes use the platform default charset, and if MD5 is unavailable
     * the input is returned unchanged.
     */
    public static String md5(String input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input.getBytes());
            byte digest[] = md5.digest();
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                int v = digest[i] & 0xFF;
                if (v < 16)
                    result.append('0');
                result.append(Integer.toHexString(v));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return input;
        }
    }

    //还原 encode 生成的数字串：每个数字减 27 得到一个字符
    public static String decode(String psd) {
        // Each token between delimiters is parsed as an integer and 27 is subtracted to give one
        // char, so "92" yields 'A'; a non-numeric token makes the whole result null.
        try {
            String newPsd = new String();
            StringTokenizer decoder = new StringTokenizer(psd, CodecConfig.delimiter);
            while (decoder.hasMoreElements()) {
                String tmp = (String) decoder.nextElement();
                newPsd += (char) (Integer.parseInt(tmp) - 27);
            }
            return newPsd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //每个字节加 27 后以分隔符拼接
    public static String encode(String psd)  {
        // Bytes are signed, so one at 0x80 or above is negative and yields numbers from -101
        // upward; 'A' (65) becomes "92" followed by the delimiter, non-empty output always ends
        // with a delimiter, and empty input returns "".
        try {
            byte[] bs = psd.getBytes(CodecConfig.charset);
            String encryptPsd = new String();
            for (int i = 0; i < bs.length; i++) {
                int shifted = bs[i] + 27;
                bs[i] = (byte) shifted;
                encryptPsd += shifted + CodecConfig.delimiter;
            }
            return encryptPsd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //读取序列号
    public static String readSerialNumber(Context context) {
        // A null context, no row, or any query failure all give "", so callers cannot tell these
        // cases apart.
        if (context == null) {
            return "";
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.dralatro.personal.SerialProvider/data");
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, new String[]{"data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String str = cursor.getString(cursor.getColumnIndex("data"));
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return inside the try block.
            if (cursor != null)
                cursor.close();
        }
        return "";
    }

    /**
     * Called from DeviceHelper.init; AuthClient reads the values set here, so this has to run
     * before an AuthClient is constructed.
     */
    public static void setSession(String token, String secret) {
        SessionHelper.userToken = token;
        SessionHelper.signSecret = secret;

        notLoginAction = "rbNotLoginSendZhuHai";

        accountKey = "account";
        passwordKey = "pw";
        accessTokenKey = "access_token";
        accessExpireKey = "access_expire";
        uidKey = "uid";
        emailKey = "email";
        mobileKey = "mobile";
        avatarKey = "avatar";
        errnoKey = "errno";
        errmsgKey = "errmsg";
        containErrorVerKey = "contain_error_ver";
        CodecConfig.initialize();

        // A token equal to signSuffix is treated as no session, and both token and secret are
        // reset to ""; the comparison runs after CodecConfig.initialize.
        if (signSuffix.equals(userToken)) {
            userToken = "";
            signSecret = "";
        }

        // baseUrl is reset to defaultBaseUrl on every call, overwriting any earlier value.
        SessionHelper.baseUrl = SessionHelper.defaultBaseUrl;
    }

    public static boolean isY38InkPad() {
        return isY38Model() && isInkPadEnabled();
    }

    /**
     * Needs a non-null context; true only when an active network exists and reports itself both
     * available and connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager networkManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = networkManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();

    }

    /**
     * Reads a system property; an absent or empty value counts as not Y38.
     */
    private static final boolean isY38Model() {
        String model = SystemProperties.get("ro.dralatro.internal.model");
        return !TextUtils.isEmpty(model) && model.startsWith("Y38");
    }

    private static final boolean isInkPadEnabled() {
        // Only the value 1 enables the mode; the default passed when reading is 0.
        final int enable = SystemProperties.getInt("persist.sys.is_dralatro_y38_ink_pad", 0);
        return enable == 1;
    }

}
