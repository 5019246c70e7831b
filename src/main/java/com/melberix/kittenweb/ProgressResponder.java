package com.melberix.kittenweb;

import wendu.dsbridge.a_2;

public interface ProgressResponder<T> {
    void respond(a_2<T> handler, int progress);
    void cancel();
}
