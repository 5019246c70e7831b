/*
 * Answers a completion handler with a result, or cancels.
 */
package com.melberix.kittenweb;

import wendu.dsbridge.CompletionHandler;

public interface ResultResponder<T> {
    void respond(CompletionHandler<T> handler);
    void cancel();
}
