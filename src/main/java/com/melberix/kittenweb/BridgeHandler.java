package com.melberix.kittenweb;

import wendu.dsbridge.a_2;

public interface BridgeHandler {
    void handle(String methodName, a_2<String> callback);
}
