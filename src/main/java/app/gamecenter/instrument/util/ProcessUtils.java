package app.gamecenter.instrument.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.nearme.game.sdk.component.proxy.ProxyApiService;

import java.io.FileInputStream;
import java.util.List;

/**
 * Process helpers for the game centre client. The plugin process is the one the manifest gives
 * ProxyApiService.
 */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    /** Name of the calling process, or null when it cannot be found. */
    public static String getProcessName(Context context) {
        ActivityManager.RunningAppProcessInfo info = findProcess(context, null, Process.myPid());
        return info != null ? info.processName : getProcessNameByPid(Process.myPid());
    }

    /** Name of a process read from /proc, or null when it cannot be read. */
    public static String getProcessNameByPid(int pid) {
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) end++;
            return length > 0 ? new String(buffer, 0, end) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Position of the ':' that starts a sub-process suffix in a process name; -1 for a main process
     * (no suffix) or no name.
     */
    public static int getProcessIndex(String processName) {
        return processName == null ? -1 : processName.indexOf(':');
    }

    public static boolean isPluginProcessAlive(Context context) {
        String name = pluginProcessName(context);
        return name != null && findProcess(context, name, 0) != null;
    }

    public static void stopPluginProcess(Context context) {
        String name = pluginProcessName(context);
        ActivityManager.RunningAppProcessInfo info = name == null ? null : findProcess(context, name, 0);
        if (info != null) Process.killProcess(info.pid);
    }

    private static String pluginProcessName(Context context) {
        try {
            String name = context.getPackageManager()
                .getServiceInfo(new ComponentName(context, ProxyApiService.class), 0).processName;
            // Without a process of its own the service runs in the app's process, which must not be stopped.
            return context.getPackageName().equals(name) ? null : name;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The running process of this app with the given name, or else with the given pid. */
    private static ActivityManager.RunningAppProcessInfo findProcess(Context context, String name, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) return null;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (name != null ? name.equals(info.processName) : info.pid == pid) return info;
        }
        return null;
    }
}
