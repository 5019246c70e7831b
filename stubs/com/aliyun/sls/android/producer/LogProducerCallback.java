// Stand-in for the Aliyun Log Service Android producer SDK (com.aliyun.sls.android.producer): the
// send-result callback.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
