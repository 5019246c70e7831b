// Stand-in for the Tencent X5 (TBS) web SDK, which no registry serves.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
