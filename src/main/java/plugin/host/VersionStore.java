/*
 * Persists per-plugin current and update version numbers in the private "plugin_framework"
 * preferences, through one lazily created process-wide instance that reuses a single editor for
 * all writes.
 */
package plugin.host;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionStore {
    private static volatile VersionStore instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private VersionStore(Context context) {
        prefs = context.getSharedPreferences("plugin_framework", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static VersionStore getInstance(Context context) {

        // Double-checked locking on a volatile field; only the first caller's context is used, and
        // later ones are ignored.
        if (instance == null) {
            synchronized (VersionStore.class) {
                if (instance == null) {
                    instance = new VersionStore(context);
                }
            }
        }
        return instance;
    }

    public int getCurVersion(String tag) {
        // Integer.MIN_VALUE means no version was stored for this tag.
        return prefs.getInt("cur_version_of_" + tag, Integer.MIN_VALUE);
    }

    public int getUpdateVersion(String tag) {
        return prefs.getInt("update_version_of_" + tag, Integer.MIN_VALUE);
    }

    public boolean setCurVersion(String tag, int newValue) {
        editor.putInt("cur_version_of_" + tag, newValue);
        // commit writes synchronously and returns whether the save succeeded.
        return editor.commit();
    }

    public boolean setUpdateVersion(String tag, int newValue) {
        editor.putInt("update_version_of_" + tag, newValue);
        return editor.commit();
    }
}
