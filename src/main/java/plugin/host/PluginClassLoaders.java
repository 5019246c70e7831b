/*
 * Builds and caches DexClassLoader instances for plugin APK files, and caches the PackageInfo read
 * from each file. createClassLoader gets a PackageInfo from getPackageInfo when none is passed. It
 * reuses the loader stored for the same package and version code. Otherwise it replaces the
 * package's older loader, first emptying LayoutInflater's static constructor cache.
 */
package plugin.host;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;

import com.nearme.plugin.framework.activity.ActivityRecord;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PluginClassLoaders {
    /** Class loaders cached by package name and by package name plus version code. */
    private static final HashMap<String, DexClassLoader> loaderCache = new HashMap<String, DexClassLoader>();

    /**
     * Keyed by APK path rather than package name, and filled only by getPackageInfo.
     */
    public static final ConcurrentHashMap<String, PackageInfo> packageInfoCache = new ConcurrentHashMap<String, PackageInfo>();

    /**
     * Overwritten by each createClassLoader call with the loader it returns, whether cached or
     * new.
     */
    public static ClassLoader currentClassLoader;

    @SuppressWarnings("unchecked")
    private static boolean clearInflaterCache() {
        /**
         * Clear the cached constructors of LayoutInflater.
         */
        try {
            // Reads LayoutInflater's private static constructor map by reflection; any failure is
            // printed and reported as false, which createClassLoader ignores.
            Field sCaRegister = LayoutInflater.class.getDeclaredField("sConstructorMap");
            sCaRegister.setAccessible(true);
            HashMap<String, Constructor<? extends View>> map = (HashMap<String, Constructor<? extends View>>) sCaRegister.get(null);
            map.clear();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static ArrayList<ActivityRecord> activities = new ArrayList<ActivityRecord>();

    public static ClassLoader createClassLoader(Context application,
            PackageInfo packageInfo, String path) throws Exception {
        if (null == packageInfo) {
            packageInfo = getPackageInfo(application, path);
        }

        // Plain concatenation, so package "a.b" with version code 7 gives the key "a.b7".
        String key = packageInfo.packageName + packageInfo.versionCode;
        DexClassLoader loader = loaderCache.get(key);
        if (loader == null) {
            // A loader under the bare package name belongs to another version of this package;
            // inflater constructors are cleared so views are not built from that loader's classes.
            loader = loaderCache.get(packageInfo.packageName);
            if (loader != null) {
                clearInflaterCache();
                loaderCache.remove(packageInfo.packageName);
            }

            String dexOuputPath = PluginPaths.getOdexDir(application);
            String dexLibsPath = PluginPaths.getLibDir(application);

            loader = new DexClassLoader(path, dexOuputPath, dexLibsPath, application.getClassLoader());
            loaderCache.put(key, loader);
            loaderCache.put(packageInfo.packageName, loader);
        }

        currentClassLoader = loader;

        return loader;
    }

    public static PackageInfo getPackageInfo(Context application, String path) {
        PackageInfo ret = null;
        // A null result from ApkInfos is never cached; it becomes a RuntimeException.
        ret = packageInfoCache.get(path);
        if (ret == null) {
            ret = ApkInfos.getApkInfo(application, path, PackageManager.GET_ACTIVITIES);
            if (ret == null) {
                throw new RuntimeException("Get Package Info Failed!");
            }
            packageInfoCache.put(path, ret);
        }

        return ret;
    }
}
