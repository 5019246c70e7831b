package com.melberix.kittenweb;

import wendu.dsbridge.a_2;

public interface ResultResponder<T> {
    void respond(a_2<T> handler);
    void cancel();
}
