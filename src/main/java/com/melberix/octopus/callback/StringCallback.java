package com.melberix.octopus.callback;

/**
 * Hands back one text value, e.g. the id of a work the Python tool has saved.
 */
public interface StringCallback {
    void onResult(String value);
}
