/*
 * Reads package metadata from APK files on disk through the PackageManager and keeps each
 * successful result in a static map, so repeated queries for the same file and flags skip
 * reparsing; the version-code helper reuses that cache with flags 0.
 */
package plugin.host;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApkInfos {
    private static Map<String, PackageInfo> packageInfoCache = new HashMap<String, PackageInfo>();

    public static PackageInfo getApkInfo(Context context, String apkPath, int type) {
        // The key joins path and flags as text, e.g. "/x/p.apk" with 0 becomes "/x/p.apk0".
        PackageInfo packageInfo = packageInfoCache.get(apkPath + type);
        if (packageInfo == null) {
            File apkFile = new File(apkPath);
            if (apkFile.exists()) {
                packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, type);
                // Only non-null results are cached, so a missing or unparsable file is retried on
                // every call.
                if (packageInfo != null) {
                    packageInfoCache.put(apkPath + type, packageInfo);
                }
            }
        }

        return packageInfo;
    }

    public static int getApkVersionCode(Context context, String apkPath) {
        int versionCode = -1;

        try {
            // When no info is found, the dereference below throws, the catch absorbs it, and -1 is
            // returned.
            PackageInfo packageInfo = ApkInfos.getApkInfo(context, apkPath, 0);
            versionCode  = packageInfo.versionCode;
        } catch (Exception e) {
            if (PluginLog.enabled) {
                e.printStackTrace();
            }
        }

        return versionCode;
    }
}
