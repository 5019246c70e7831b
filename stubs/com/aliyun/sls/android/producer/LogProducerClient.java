// Stand-in for the Aliyun Log Service Android producer SDK (com.aliyun.sls.android.producer). The real
// client sends through a native producer library that is not available here, so this one sends nothing:
// it keeps each added log (see sent(), for tests) and answers through the callback with a failure result.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class LogProducerClient {
    private static final List<Log> SENT = new ArrayList<>();
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.callback = callback;
    }

    public void addLog(Log log, int flush) {
        synchronized (SENT) {
            SENT.add(log);
        }
        if (callback != null) callback.onCall(-1, null, "log producer not available", 0, 0);
    }

    /** The logs added so far, oldest first. */
    public static List<Log> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }
}
