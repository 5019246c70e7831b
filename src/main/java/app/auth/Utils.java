package app.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Argument checks and the app's version for the account authorisation requests.
 */
public final class Utils {

    private Utils() {
    }

    public static void requireNonNull(Object object, String message) {
        if (object == null) throw new NullPointerException(message);
    }

    public static void requireNonEmpty(String value, String name) {
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException(name + " is empty");
    }

    /** Empty when the package cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 0 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
