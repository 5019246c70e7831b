/*
 * Callback contract that handles a named method and answers through a completion handler.
 */
package com.melberix.kittenweb;

import wendu.dsbridge.CompletionHandler;

public interface BridgeHandler {
    void handle(String methodName, CompletionHandler<String> callback);
}
