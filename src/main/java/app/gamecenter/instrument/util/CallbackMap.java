package app.gamecenter.instrument.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Callbacks waiting for a reply, keyed by request sequence number. Safe to use from the sender threads
 * and the reply handler.
 */
public class CallbackMap<T> {
    private final Map<Long, T> callbacks = new HashMap<>();

    public synchronized void put(long seq, T callback) {
        callbacks.put(seq, callback);
    }

    public synchronized T get(long seq) {
        return callbacks.get(seq);
    }

    public synchronized void remove(long seq) {
        callbacks.remove(seq);
    }

    public synchronized void clear() {
        callbacks.clear();
    }
}
