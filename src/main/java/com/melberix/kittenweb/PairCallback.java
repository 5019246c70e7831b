/*
 * Single-method callback that delivers a method name with a message.
 */
package com.melberix.kittenweb;

public interface PairCallback {
    void onResult(String methodName, String message);
}
