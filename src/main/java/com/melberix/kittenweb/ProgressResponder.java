/*
 * Answers a completion handler with a progress value, or cancels.
 */
package com.melberix.kittenweb;

import wendu.dsbridge.CompletionHandler;

public interface ProgressResponder<T> {
    void respond(CompletionHandler<T> handler, int progress);
    void cancel();
}
