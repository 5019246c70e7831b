/*
 * Collects facts about the app, device, display, network and locale as strings, mostly read from
 * the application Context that PlatformConfig returns. The two builders, getHeader and
 * getDeviceHeader, call the single-value getters and pack the results into a Gson JsonObject.
 * getHeader returns plain JSON text, while getDeviceHeader returns the Base64 form of its JSON.
 * Every member is static. The only state shared across calls is the OS label that isHarmonyOs
 * caches in PlatformConfig, which getHarmonyOsVersion and so getHeader depend on. Several getters
 * swallow lookup failures and fall back to a default value instead of throwing.
 */
package cn.melberix.android.account.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import cn.melberix.android.account.bean.UserInfoVO;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 设备环境变量
 */
public class DeviceInformationUtil {

    /**
     * 获取version code
     *
     * @return
     */
    public static int getAppVersionCode() {
        // Looks up this app's own package; if the package manager cannot find it, the
        // NameNotFoundException is printed and 0 is returned.
        Context context = PlatformConfig.getContext();
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本name
     */
    public static String getAppVersionName() {
        Context context = PlatformConfig.getContext();
        // This fallback is returned only when the package lookup throws NameNotFoundException.
        String versionName = "1.0";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取蓝牙名称
     */
    public static String getBlueToothName() {
        String blueTooth = "";
        try {
            // If the device has no Bluetooth adapter, getDefaultAdapter gives null and getName
            // throws; that exception, like any other here, is swallowed and the empty string is
            // returned.
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            blueTooth = myDevice.getName();
        } catch (Exception e) {
        }
        return blueTooth;
    }

    /**
     * 获取当前网络连接类型
     *
     * @return
     */
    public static String getCurrentNetType() {
        Context context = PlatformConfig.getContext();
        // The result stays "unknow" when there is no active network, or when the active network is
        // neither Wi-Fi nor mobile.
        String type = "unknow";
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return type;
        }
        int netType = info.getType();
        int netSubtype = info.getSubtype();
        // Mobile subtypes map to generations: CDMA, GPRS and EDGE give "2g"; UMTS, HSDPA and EVDO
        // 0/A/B give "3g"; LTE gives "4g"; any other subtype, for example HSPA+ or NR, gives an
        // empty string.
        if (netType == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            if (netSubtype == TelephonyManager.NETWORK_TYPE_CDMA
                    || netSubtype == TelephonyManager.NETWORK_TYPE_GPRS
                    || netSubtype == TelephonyManager.NETWORK_TYPE_EDGE) {
                type = "2g";
            } else if (netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
                    || netSubtype == TelephonyManager.NETWORK_TYPE_HSDPA
                    || netSubtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || netSubtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || netSubtype == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                type = "3g";
            } else if (netSubtype == TelephonyManager.NETWORK_TYPE_LTE) {
                type = "4g";
            } else {
                type = "";
            }
        }
        return type;
    }

    /**
     * 获取密度
     *
     * @return
     */
    public static int getDensity() {
        Resources resources = PlatformConfig.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Screen density in dots per inch as the platform reports it, for example 480 on an xxhdpi
        // screen.
        return dm.densityDpi;
    }

    /**
     * 获取设备信息
     * * deviceName: "",  // 设备名称
     * * deviceModel: "", // 设备型号
     * * deviceType: 0, // 设备类型
     * * deviceId: "", // 移动设备唯一标识
     * * deviceSn: "", // 全局唯一标识
     * * umengId: ""
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceHeader() {
        // Gson's JsonObject keeps insertion order, so the keys serialize in the order added here.
        // NO_WRAP keeps the Base64 result on one line with no trailing newline, so it fits in a
        // single header value.
        JsonObject deviceJson = new JsonObject();
        deviceJson.addProperty("deviceName", getPhoneBrand());
        deviceJson.addProperty("deviceModel", getPhoneModel());
        deviceJson.addProperty("deviceType", 0);

        // getIMEI may return INVALID_DEVICE_ID, a real device id, an ANDROID_ID or null;
        // isLegalIMEI turns null, empty and INVALID_DEVICE_ID into an empty deviceId.
        String imei = getIMEI(PlatformConfig.getContext());
        deviceJson.addProperty("deviceId", isLegalIMEI(imei) ? imei : "");
        deviceJson.addProperty("umengId", PlatformConfig.getUmengId());
        // 设备唯一标识
        deviceJson.addProperty("deviceSn", UniqueId.getInstance().getUniquePseudoId());
        // base64编码
        return Base64.encodeToString(deviceJson.toString().getBytes(), Base64.NO_WRAP);
    }

    /**
     * 获取设备名称。蓝牙名称优先，获取不到则换成Build.DEVICE
     *
     * @return
     */
    public static String getDeviceName() {
        // The Bluetooth name wins. An empty result, such as when there is no adapter or the lookup
        // fails, falls back to Build.DEVICE.
        String deviceName = getBlueToothName();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = Build.DEVICE;
        }
        return deviceName;
    }

    /**
     * 获取鸿蒙系统版本
     *
     * @return
     */
    public static String getHarmonyOsVersion() {
        String harmonyVersion = "";
        // On first use, isHarmonyOs may probe the OS and cache a label in PlatformConfig. The
        // system property is read only when that check reports Harmony.
        if (isHarmonyOs()) {
            // 通过反射调用
            try {
                // SystemProperties is not public API, so its static get(String) is reached by
                // reflection. The receiver passed to invoke is ignored for a static method, and
                // any reflection failure is printed and leaves the empty string.
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getMethod("get", String.class);
                harmonyVersion = (String) method.invoke(clazz, "hw_sc.build.platform.version");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return harmonyVersion;
    }

    /**
     * 获取header. 包括app信息， 设备信息
     * * platform  --> 平台信息
     * * uid       --> 用户id
     * * model     --> 设备名
     * * swvc      --> Android code
     * * swvn      --> Android name
     * * resolution --> 分辨率
     * * la         --> 语言
     * * sysv       --> 系统版本
     * * harmonyos  --> 鸿蒙系统版本
     * * pid        --> pid
     * * pkg        --> 包名
     * * policy     --> 隐私协议
     * * channel    --> 渠道
     *
     * @return
     */
    public static String getHeader() {
        // Keys are added in a fixed order, and the object is returned as plain JSON text with no
        // Base64 step, unlike getDeviceHeader.
        JsonObject headerObj = new JsonObject();
        headerObj.addProperty("platform", ANDROID_OS);
        UserInfoVO userInfo = PlatformConfig.getUserInfo();
        // A missing user is sent as uid "0"; the id is always sent as a string.
        headerObj.addProperty("uid", String.valueOf(userInfo == null ? 0 : userInfo.getId()));
        headerObj.addProperty("swvc", getAppVersionCode());
        headerObj.addProperty("swvn", getAppVersionName());
        try {
            // Brand and model are joined by a space and URL-encoded as UTF-8, so brand "Acme" with
            // model "X 1" becomes "Acme+X+1". The "unknown" fallback is used only if the charset
            // is rejected.
            headerObj.addProperty("model",
                    URLEncoder.encode(getPhoneBrand() + " " + getPhoneModel(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("UnsupportedEncodingException:", e);
            headerObj.addProperty("model", "unknown");
        }
        headerObj.addProperty("resolution", getScreenResolution());
        headerObj.addProperty("la", getLanguage());
        headerObj.addProperty("sysv", getOsVersion());
        // This is an empty string unless isHarmonyOs is true and the property read succeeds.
        headerObj.addProperty("harmonyos", getHarmonyOsVersion());
        headerObj.addProperty("pid", PlatformConfig.getPID());
        headerObj.addProperty("pkg", PlatformConfig.getContext().getPackageName());
        headerObj.addProperty("policy", true);
        headerObj.addProperty("channel", PlatformConfig.getChannel());
        return headerObj.toString();
    }

    /**
     * 获取IMEI
     *
     * @param context
     * @return
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // The hardware device id is read only when READ_PHONE_STATE is granted; otherwise
        // Settings.Secure.ANDROID_ID is used. An exception such as a SecurityException from
        // getDeviceId leaves INVALID_DEVICE_ID, and a null ANDROID_ID is returned as null.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = INVALID_DEVICE_ID;
        try {
            if (ContextCompat
                    .checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                // getDeviceId is called twice here; a null first result keeps INVALID_DEVICE_ID.
                if (telephonyManager.getDeviceId() != null) {
                    imei = telephonyManager.getDeviceId();
                }
            } else {
                imei = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * 常量
     */
    private static final String ANDROID_OS = "android";
    /**
     * isHarmonyOs compares the BuildEx OS brand against this value and stores it in PlatformConfig
     * as the cached label.
     */
    private static final String HARMONY_OS = "harmony";
    /**
     * Marks an unusable device id: getIMEI starts from it, and isLegalIMEI rejects it.
     */
    private static final String INVALID_DEVICE_ID = "000000000000000";

    /**
     * Returns the country, then an underscore, then the language: a China/Chinese locale gives
     * "CN_zh", and a locale with no country gives "_zh". From API 24 the first entry of the locale
     * list is used; older versions read the deprecated single locale field.
     */
    public static String getLanguage() {
        Context context = PlatformConfig.getContext();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            @SuppressWarnings("deprecation")
            Locale systemLocale = context.getResources().getConfiguration().locale;
            locale = systemLocale;
        }
        return locale.getCountry() + "_" + locale.getLanguage();
    }

    /**
     * ROM版本名.如7.0,6.0
     *
     * @return Android ROM 系统版本号
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 手机品牌
     *
     * @return
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 硬件型号
     *
     * @return
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取屏幕分辨率
     *
     * @return
     */

    public static String getScreen() {
        // Below API 17 the Display's own width and height are used. From API 17, getRealMetrics
        // fills in the full pixel size of the default display, for example "1080x2340".
        Context context = PlatformConfig.getContext();
        String result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            result = display.getWidth() + "x" + display.getHeight();
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getRealMetrics(metrics);
            result = metrics.widthPixels + "x" + metrics.heightPixels;
        }
        return result;
    }

    /**
     * 获取屏幕分辨率
     *
     * @return
     */
    public static String getScreenResolution() {
        // Uses the same computation as getScreen; this result fills the "resolution" field of
        // getHeader.
        Context context = PlatformConfig.getContext();
        String result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            result = display.getWidth() + "x" + display.getHeight();
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getRealMetrics(metrics);
            result = metrics.widthPixels + "x" + metrics.heightPixels;
        }
        return result;
    }


    /**
     * 判断手机是否为鸿蒙系统
     *
     * @return
     */
    public static boolean isHarmonyOs() {
        // When no label is cached, com.huawei.system.BuildEx is probed by reflection. A brand
        // equal to "harmony" caches HARMONY_OS; any other brand, a missing class or a reflection
        // error caches ANDROID_OS. Later calls only compare the cached label, with no reflection,
        // as long as PlatformConfig keeps it non-empty.
        String os = PlatformConfig.getOS();
        boolean isHm = false;
        if (TextUtils.isEmpty(os)) {
            try {
                Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
                Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
                //鸿蒙系统的时候 osBrand值时harmony
                if (HARMONY_OS.equals(osBrand)) {
                    isHm = true;
                    PlatformConfig.setOS(HARMONY_OS);
                }
            } catch (Exception e) {
                e.printStackTrace();
                isHm = false;
            }
            if (!isHm) {
                PlatformConfig.setOS(ANDROID_OS);
                isHm = false;
            }
        } else {
            isHm = HARMONY_OS.equals(os);
        }
        return isHm;
    }

    private static boolean isLegalIMEI(String imei) {
        // Null, empty and INVALID_DEVICE_ID all count as illegal.
        return !(TextUtils.isEmpty(imei) || INVALID_DEVICE_ID.equals(imei));
    }

}
