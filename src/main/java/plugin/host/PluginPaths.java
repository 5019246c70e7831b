/*
 * Resolves where installed plugin APKs live in app-private storage and which version of each is
 * current. getPluginPath takes the version from an in-memory cache, else from persisted
 * preferences, else from a scan of the plugins directory, then builds a canonical base_version.apk
 * path via getPluginPathForVersion. Temp and update paths add a suffix to that path, and both
 * static maps are process-wide caches that setCurrentVersion can overwrite without touching
 * persisted state.
 */
package plugin.host;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginPaths {
    /**
     * Maps asset file name to the version last resolved or set; the shown code never removes
     * entries.
     */
    private static Map<String, Integer> versionCache = new HashMap<String, Integer>();
    /**
     * Keyed by asset name joined with version, e.g. "demo.apk3", holding the canonical APK path.
     */
    private static Map<String, String> apkPathCache = new HashMap<String, String>();

    public static Pattern getPluginPattern(String assetFileName) {
        String tmpFileName = stripExtension(assetFileName);
        // The stripped name goes in verbatim as a regex; for "demo.apk" the pattern is
        // (demo)_(\w+)(\.\w+)?, where group 2 is the version and group 3 an optional extension.
        return Pattern.compile("(" + tmpFileName + ")_(\\w+)(\\.\\w+)?");
    }

    public static String getLibDir(Context context) throws IOException {
        return context.getDir("lib", 0).getCanonicalPath();
    }

    public static String stripExtension(String originalName) {
        String strippedName = originalName;

        if (!TextUtils.isEmpty(originalName)) {
            // Cuts at the last dot, so "a.b.apk" becomes "a.b"; null, empty or dotless names come
            // back unchanged.
            int lastPointPosition = originalName.lastIndexOf('.');
            if (lastPointPosition != -1) {
                strippedName = originalName.substring(0, lastPointPosition);
            }
        }
        return strippedName;
    }

    public static String getOdexDir(Context context) throws IOException {
        return context.getDir("odex", 0).getCanonicalPath();
    }

    private static File getPluginsDir(Context context) {
        return context.getDir("plugins", 0);
    }

    public static String getPluginPath(Context context, String assetFileName) throws IOException {
        if (versionCache.get(assetFileName) == null) {
            int curVersion = VersionStore.getInstance(context).getCurVersion(assetFileName);

            // Integer.MIN_VALUE is the store's marker for no persisted version, so the directory
            // is scanned instead.
            if (Integer.MIN_VALUE == curVersion) {
                Pattern assetFileNamePattern = PluginPaths.getPluginPattern(assetFileName);
                File pluginDir = getPluginsDir(context);
                String[] pluginFilenames = pluginDir.list();
                String apkFilename = null;
                if (pluginFilenames != null) {
                    for (String pluginFilename : pluginFilenames) {
                        Matcher matcher = assetFileNamePattern.matcher(pluginFilename);
                        // The first matching name wins, e.g. "demo_3.apk" gives "3"; File.list
                        // guarantees no order, so with several versions present the choice depends
                        // on the listing.
                        if (matcher.matches()) {
                            apkFilename = matcher.group(2);
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(apkFilename)) {
                    throw new IOException("未找到已安装的插件apk");
                } else {
                    // A non-numeric version part throws NumberFormatException here, which is
                    // unchecked and reaches the caller.
                    curVersion = Integer.parseInt(apkFilename);
                }
            }

            // Cached even when read from preferences, so later changes to the store are not seen
            // until setCurrentVersion updates this map.
            versionCache.put(assetFileName, curVersion);
        }

        return getPluginPathForVersion(context, assetFileName, versionCache.get(assetFileName));
    }

    public static String getPluginPathForVersion(Context context, String assetFileName, int version) throws IOException {
        String pluginPath = apkPathCache.get(assetFileName + version);

        if (TextUtils.isEmpty(pluginPath)) {
            File pluginDir = getPluginsDir(context);
            StringBuilder pluginApkName = new StringBuilder();
            pluginApkName.append(PluginPaths.stripExtension(assetFileName))
                .append("_").append(version).append(".apk");
            // For "demo.apk" and version 3 this yields <plugins dir>/demo_3.apk as a canonical
            // path.
            pluginPath = new File(pluginDir, pluginApkName.toString()).getCanonicalPath();
            apkPathCache.put(assetFileName + version, pluginPath);
        }

        return pluginPath;
    }

    public static String getTempPath(Context context, String assetFileName, int newVersion) {
        String result = null;

        try {
            String newPluginPath = PluginPaths.getPluginPathForVersion(context, assetFileName, newVersion);

            StringBuilder pluginApkBuilder = new StringBuilder();
            // A null result tells the caller that the base path could not be resolved.
            pluginApkBuilder.append(newPluginPath).append("_temp");

            result = pluginApkBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getUpdatePath(Context context, String assetFileName, int newVersion) {
        String result = null;

        try {
            String newPluginPath = PluginPaths.getPluginPathForVersion(context, assetFileName, newVersion);

            StringBuilder pluginApkBuilder = new StringBuilder();
            pluginApkBuilder.append(newPluginPath).append("_update");

            result = pluginApkBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void setCurrentVersion(String assetFileName, int newValue) {
        // Only the in-memory cache changes; the version persisted in VersionStore stays as it was.
        versionCache.put(assetFileName, newValue);
    }

}
