/*
 * Shared debug logging: a static tag and an on/off flag gate all logDebug output to Android's
 * debug log, and setDebug updates both before a marker file on external storage can force logging
 * on.
 */
package plugin.host;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class PluginLog {
    public static String tag = "PluginDebug";
    public static boolean enabled = true;

    /**
     * Gets the stack trace of the innermost cause of a Throwable as a String.
     * 
     * @param tr
     *            An exception to log
     */
    public static String getStackTraceString(Throwable tr) {
        Throwable t = tr;
        // Walks to the innermost cause, so only the root exception's trace is returned; tr must
        // not be null.
        while (t.getCause() != null) {
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        t.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    public static void logDebug(String extTag, String msg) {
        logDebug(extTag, msg, null);
    }

    public static void logDebug(String extTag, String msg, Throwable tr) {
        if (enabled) {
            // The message is prefixed with the caller's extTag, e.g. "Loader:started", under the
            // shared tag.
            Log.d(tag, extTag + ":" + msg, tr);
        }
    }

    public static void setDebug(boolean enabled, String tag) {
        PluginLog.enabled = enabled;

        // A null or empty tag keeps the current one.
        if (!TextUtils.isEmpty(tag)) {
            PluginLog.tag = tag;
        }

        enableDebugFromStorage();
    }

    private static void enableDebugFromStorage() {
        try {
            String storagePath = Environment.getExternalStorageDirectory().getPath();
            File file = new File(storagePath + File.separator + "super_key_debug");
            // The marker only ever turns logging on, so setDebug(false, …) still leaves it enabled
            // when the file exists; storage errors are ignored.
            if (file.exists()) {
                enabled = true;
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
