/*
 * Wraps PersistentStore with static get, get-with-default, put and remove calls. Each call is
 * synchronized on the KeyValueStore class, so calls made through this wrapper never run at the
 * same time. Results are returned unchanged.
 */
package app.storage;

import app.persist.store.PersistentStore;

public class KeyValueStore {
  /**
   * get
   */
  public static <T> T get(String key) {
    synchronized (KeyValueStore.class) {
      // The result type T is inferred from the caller's assignment target.
      return PersistentStore.get(key);
    }
  }

  /**
   * get default value
   */
  public static <T> T getOrDefault(String key, T defVal) {
    synchronized (KeyValueStore.class) {
      return PersistentStore.getOrDefault(key, defVal);
    }
  }

  /**
   * put
   */
  public static <T> boolean put(String key, T value) {
    synchronized (KeyValueStore.class) {
      return PersistentStore.put(key, value);
    }
  }

  /**
   * remove
   */
  public static <T> boolean remove(String key) {
    synchronized (KeyValueStore.class) {
      return PersistentStore.remove(key);
    }
  }
}
