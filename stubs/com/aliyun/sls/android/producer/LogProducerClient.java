// Stand-in for the Aliyun Log Service Android producer SDK (com.aliyun.sls.android.producer). The real
// client sends through a native producer library that is not available here, so this one sends nothing:
// each added log is answered through the callback with a failure result.
package com.aliyun.sls.android.producer;

public class LogProducerClient {
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.callback = callback;
    }

    public void addLog(Log log, int flush) {
        if (callback != null) callback.onCall(-1, null, "log producer not available", 0, 0);
    }
}
