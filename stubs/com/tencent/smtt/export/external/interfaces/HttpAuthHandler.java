// Stand-in for the Tencent X5 (TBS) web SDK, which no registry serves. Only the members the app calls.
package com.tencent.smtt.export.external.interfaces;

public interface HttpAuthHandler {
    void cancel();
}
