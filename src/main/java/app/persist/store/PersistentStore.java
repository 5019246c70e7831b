package app.persist.store;

import com.blankj.utilcode.util.Utils;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

/**
 * The app's persistent key/value storage behind KeyValueStore: values of any type, kept across
 * restarts in Hawk (SharedPreferences with Gson), opened on first use.
 */
public final class PersistentStore {

  private PersistentStore() {
  }

  private static void open() {
    if (!Hawk.isBuilt()) {
      Hawk.init(Utils.getApp()).setEncryption(new NoEncryption()).build();
    }
  }

  public static <T> T get(String key) {
    open();
    return Hawk.get(key);
  }

  public static <T> T getOrDefault(String key, T defVal) {
    open();
    return Hawk.get(key, defVal);
  }

  public static <T> boolean put(String key, T value) {
    open();
    return Hawk.put(key, value);
  }

  public static boolean remove(String key) {
    open();
    return Hawk.delete(key);
  }
}
