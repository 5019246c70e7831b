// Stand-in for the Aliyun Log Service Android producer SDK (com.aliyun.sls.android.producer): thrown when
// a producer cannot be set up.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
