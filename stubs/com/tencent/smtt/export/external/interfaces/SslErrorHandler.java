// Stand-in for the Tencent X5 (TBS) web SDK, which no registry serves. Decides an SSL error;
// only cancel, which WebConfig calls.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
