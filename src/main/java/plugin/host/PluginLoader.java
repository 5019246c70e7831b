/*
 * Installs a plugin APK from either a bundled asset under assets/nearme or an update file,
 * whichever carries the higher version. installPlugin compares the asset version, parsed from the
 * asset file name, and the update version against the current version held by VersionStore. It
 * then goes through installFromAssets or updatePlugin, and both end in installFromFile. That
 * method moves the file into place, records the new version, optionally unpacks native libraries
 * with extractLibs, and empties the odex directory. isInstalledUpToDate lets either path skip
 * reinstalling when the installed file's version code is already at least as high, and
 * Integer.MIN_VALUE marks an absent version.
 */
package plugin.host;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressLint("NewApi")
public class PluginLoader {
    /**
     * Starting value of installPlugin's result, returned unchanged when an install is attempted
     * but fails.
     */
    public static int installStatus;
    public static int statusAlreadyInstalled = 1;
    public static int statusInstalled = 2;

    /**
     * Unpacks the files for one ABI from the archive at zipName into destPath without their
     * directories. It returns false if the archive cannot be read or a file fails to copy, and
     * true with nothing written when no matching ABI directory is found.
     */
    private static boolean extractLibs(String zipName, String destPath) {
        long start = System.currentTimeMillis();
        // Entry names are appended directly to destPath, so it must end in a separator.
        if (!destPath.endsWith(File.separator)) {
            destPath = destPath + File.separator;
        }

        boolean success = true;
        Enumeration entries;
        ZipFile zipFile = null;
        String targetCpuName = null;
        // First pass: find the ABI directory in the archive that fits this device.
        try {
            zipFile = new ZipFile(zipName);
            entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.endsWith(File.separator)) {
                    continue;
                }
                // Walks the entry's path components from leaf upward. A component equal to CPU_ABI
                // always wins. CPU_ABI2 (API level above 7), and armeabi or armeabi-v7a on x86
                // devices, are taken only while nothing is chosen, so the first one found holds
                // unless a CPU_ABI component turns up in any entry.
                File cur = new File(destPath + entryName);
                while (cur != null) {
                    if (cur.getName().equals(Build.CPU_ABI)) {
                        targetCpuName = Build.CPU_ABI;
                        break;
                    }
                    if (Build.VERSION.SDK_INT > 7) {
                        if (cur.getName().equals(Build.CPU_ABI2) && targetCpuName == null) {
                            targetCpuName = Build.CPU_ABI2;
                            // continue re-tests the same component; with targetCpuName now set,
                            // only the CPU_ABI check can still match, after which the walk moves
                            // to the parent.
                            continue;
                        }
                    }
                    if (Build.CPU_ABI.equals("x86") && (targetCpuName == null)
                            && (cur.getName().equals("armeabi") || cur.getName().equals("armeabi-v7a"))) {
                        targetCpuName = cur.getName();
                        continue;
                    }
                    cur = cur.getParentFile();
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            success = false;
        } finally {
            try {
                if (null != zipFile) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Second pass: copy the files under that ABI directory flat into destPath.
        if (success && targetCpuName != null) {
            ZipFile zipFile2 = null;
            try {
                zipFile2 = new ZipFile(zipName);
                byte[] buffer = new byte[4096];
                entries = zipFile2.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String entryName = entry.getName();
                    if (entryName.endsWith(File.separator)) {
                        continue;
                    }
                    File cur = new File(destPath + entryName);
                    boolean ok = false;
                    // Flattens the name: with target armeabi-v7a, entry lib/armeabi-v7a/libx.so is
                    // written as destPath + libx.so.
                    int index = entryName.lastIndexOf(File.separator);
                    if (-1 != index) {
                        entryName = entryName.substring(index + 1);
                    }
                    File target = new File(destPath + entryName);
                    // Only entries having a path component equal to the chosen ABI are copied; the
                    // rest are skipped.
                    while (cur != null) {
                        if (cur.getName().equals(targetCpuName)) {
                            ok = true;
                            break;
                        }
                        cur = cur.getParentFile();
                    }
                    if (!ok) {
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    InputStream input = null;
                    FileOutputStream output = null;
                    try {
                        input = zipFile2.getInputStream(entry);
                        output = new FileOutputStream(target);

                        while (true) {
                            int readCount = input.read(buffer);
                            // read returns -1 at end of stream, which ends the copy.
                            if (readCount > 0) {
                                output.write(buffer, 0, readCount);
                            } else {
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                        // One failed copy stops the whole extraction; files already written stay
                        // in place.
                        break;
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            } finally {
                try {
                    if (null != zipFile2) {
                        zipFile2.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        PluginLog.logDebug("PluginLoader", "PluginLoader extractLibs time cost is : " + (System.currentTimeMillis() - start));
        return success;
    }

    /**
     * Asset names are relative to the assets folder, so name x becomes nearme/x.
     */
    private static String getNearmeAssetPath(String name) {
        return "nearme" + File.separator + name;
    }

    /**
     * Returns statusInstalled after a successful install, statusAlreadyInstalled when neither
     * source is newer than the current version, and installStatus when an install fails. It is
     * synchronized on the class together with the other synchronized installers.
     */
    public static synchronized int installPlugin(Context ctx, String pluginName,
            String assetsName, boolean pluginShouldForkProcess) {
        long start = System.currentTimeMillis();
        int ret = installStatus;
        String assetMateStr = null;
        String[] allFileNames;
        Pattern pa = PluginPaths.getPluginPattern(pluginName);
        if (!TextUtils.isEmpty(assetsName)) {
            allFileNames = null;
            try {
                // A named asset is used only if it can be opened; otherwise every file in
                // assets/nearme is scanned against the plugin's pattern.
                ctx.getAssets().open(getNearmeAssetPath(assetsName)).close();
                allFileNames = new String[] {
                        assetsName
                };

            } catch (IOException e1) {
            }
        } else {
            allFileNames = null;
        }
        if (allFileNames == null) {
            try {
                allFileNames = ctx.getAssets().list("nearme");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        String assetName = null;
        if (null != allFileNames) {
            Matcher matcher;
            for (String name : allFileNames) {
                matcher = pa.matcher(name);
                if (matcher.matches()) {
                    // group(0) is the whole matched file name; group(2) is the version text, which
                    // parseInt must accept.
                    assetName = matcher.group(0);
                    assetMateStr = matcher.group(2);
                    break;
                }
            }
        }

        int localVersion = VersionStore.getInstance(ctx).getCurVersion(pluginName);
        int assetVersion;
        // With no matching asset, an update can still be installed when a current version exists;
        // with neither, the RuntimeException is thrown.
        if (null != assetMateStr) {
            assetVersion = Integer.parseInt(assetMateStr);
        } else if (Integer.MIN_VALUE != localVersion) {
            assetVersion = Integer.MIN_VALUE;
        } else {
            throw new RuntimeException("请检查 apk assets/nearme目录下是否正确放置了oppo_game_service_xxx.so包。");
        }

        int updateVersion = VersionStore.getInstance(ctx).getUpdateVersion(pluginName);
        String updatePath = PluginPaths.getUpdatePath(ctx, pluginName, updateVersion);

        // An update version whose file is missing counts as absent; with an empty path the stored
        // version is kept as it is.
        if (!TextUtils.isEmpty(updatePath)) {
            File updatePathFile = new File(updatePath);
            if (!updatePathFile.exists()) {
                updateVersion = Integer.MIN_VALUE;
            }
        }

        if (assetVersion > localVersion || updateVersion > localVersion) {
            boolean installOK = false;

            // Ties go to the asset. Example: current 3, asset 5, update 7 installs the update; no
            // current version, asset 5, missing update installs the asset.
            if (assetVersion < updateVersion) {
                // from update
                PluginLog.logDebug("PluginLoader",
                        "installPlugin from update curVersion = " + localVersion + " updateVersion = " + updateVersion);
                // Update installs always pass true here, so they extract native libraries whatever
                // pluginShouldForkProcess says.
                installOK = updatePlugin(ctx, pluginName, localVersion, updateVersion, true);
            } else {
                // from asset
                PluginLog.logDebug("PluginLoader", "installPlugin from assert curVersion = "
                        + localVersion + " assertVersion = " + assetVersion);
                if (TextUtils.isEmpty(assetName)) {
                    throw new RuntimeException("请检查 apk assets/nearme目录下是否正确放置了oppo_game_service_xxx.so包。");
                }
                installOK = installFromAssets(ctx, assetName, pluginName, localVersion, assetVersion, pluginShouldForkProcess);
            }
            if (installOK) {
                ret = statusInstalled;
                // The old file is deleted only when a previous version existed and VersionStore
                // now holds a different one. When the up-to-date check skipped the copy, the
                // version is unchanged and the file stays.
                if (Integer.MIN_VALUE != localVersion
                        && VersionStore.getInstance(ctx).getCurVersion(pluginName) != localVersion) {
                    String prePath;
                    try {
                        prePath = PluginPaths.getPluginPathForVersion(ctx, pluginName, localVersion);
                        new File(prePath).delete();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } else {
            PluginLog.logDebug("PluginLoader", "installPlugin already installed curVersion = " + localVersion);
            ret = statusAlreadyInstalled;
        }
        long timecost = System.currentTimeMillis() - start;
        PluginLog.logDebug("PluginLoader", "installPlugin status = " + ret + " time cost is = " + timecost);
        return ret;
    }

    /**
     * Copies the asset to a fresh temp file first, so its version code can be compared with the
     * installed APK before anything in place is replaced.
     */
    private static synchronized boolean installFromAssets(Context ctx, String assetName, String pluginName, int localVersion,
            int assetVersion, boolean pluginShouldForkProcess) {
        boolean success = false;
        InputStream assetsstream = null;
        try {
            assetsstream = ctx.getAssets().open(getNearmeAssetPath(assetName));
            String tempPath = PluginPaths.getTempPath(ctx, pluginName, assetVersion);
            FileUtils.deleteFileByPath(tempPath);
            success = FileUtils.copyStreamToFile(assetsstream, tempPath);
            if (success) {
                String curPath = PluginPaths.getPluginPathForVersion(ctx, pluginName, localVersion);
                // Up to date: success stays true, nothing is installed and the temp copy is left
                // behind.
                if (Integer.MIN_VALUE != localVersion && isInstalledUpToDate(ctx, curPath, tempPath)) {
                } else {
                    String path = PluginPaths.getPluginPathForVersion(ctx, pluginName, assetVersion);
                    success = installFromFile(ctx, path, tempPath, pluginName, assetVersion, pluginShouldForkProcess);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (assetsstream != null) {
                try {
                    assetsstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Replaces installPath with fromPath by renaming, falling back to copy-then-delete when the
     * rename fails. The result is false if fromPath does not exist, and an exception is printed,
     * leaving the success value reached so far.
     */
    private static synchronized boolean installFromFile(Context ctx, String installPath, String fromPath, String pluginName, int version,
            boolean pluginShouldForkProcess) {
        boolean success = false;
        try {
            File installFile = new File(installPath);
            FileUtils.deleteFile(installFile);

            File fromFile = new File(fromPath);
            if (fromFile.exists()) {
                success = fromFile.renameTo(installFile);
                if (!success) {
                    success = FileUtils.copyFile(fromPath, installPath);
                    if (success) {
                        fromFile.delete();
                    }
                }
            }

            if (success) {
                // Current and update versions are both set to the installed version, so
                // installPlugin sees no pending update until a higher one is stored.
                PluginPaths.setCurrentVersion(pluginName, version);
                VersionStore.getInstance(ctx).setCurVersion(pluginName, version);
                VersionStore.getInstance(ctx).setUpdateVersion(pluginName, version);

                try {
                    if (pluginShouldForkProcess) {
                        // Library extraction decides the final result, although the version has
                        // already been recorded if it fails.
                        success = extractLibs(installPath, PluginPaths.getLibDir(ctx));
                    }

                    // Empties the directory that createClassLoader passes to DexClassLoader for
                    // optimized output, so nothing optimized from an earlier plugin file remains
                    // there.
                    String dir = PluginPaths.getOdexDir(ctx);
                    File odexdir = new File(dir);
                    if (odexdir.exists()) {
                        File[] fs = odexdir.listFiles();
                        for (File f : fs) {
                            FileUtils.deleteFile(f);
                        }
                    }
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Installs the update file for updateVersion unless the installed file for curVersion already
     * has an equal or higher version code, in which case it reports success without copying. It
     * returns false when the update file does not exist.
     */
    private static boolean updatePlugin(Context ctx, String pluginName,
            int curVersion, int updateVersion, boolean pluginShouldForkProcess) {
        String updatePath = PluginPaths.getUpdatePath(ctx, pluginName, updateVersion);
        boolean success = false;
        File updateFile = new File(updatePath);
        if (updateFile.exists()) {
            try {
                String curPath = PluginPaths.getPluginPathForVersion(ctx, pluginName, curVersion);
                if (isInstalledUpToDate(ctx, curPath, updatePath)) {
                    success = true;
                } else {
                    success = installFromFile(ctx, PluginPaths.getPluginPathForVersion(ctx, pluginName, updateVersion),
                            updatePath, pluginName, updateVersion, pluginShouldForkProcess);
                }
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * -1 from ApkInfos means no version code could be read, which makes the result false so
     * installation proceeds. Example: installed 12 and candidate 12 gives true; candidate 13 gives
     * false.
     */
    private static boolean isInstalledUpToDate(Context ctx, String installedAPKPath, String curAPKPath) {
        int localVersion = ApkInfos.getApkVersionCode(ctx, installedAPKPath);
        int newVersion = ApkInfos.getApkVersionCode(ctx, curAPKPath);

        boolean upToDate = false;
        if (-1 != localVersion && -1 != newVersion) {
            if (newVersion <= localVersion) {
                upToDate = true;
            }
        }
        return upToDate;
    }
}
