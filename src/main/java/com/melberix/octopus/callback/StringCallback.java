package com.melberix.octopus.callback;

/**
 * Gives back one string, such as the id of a work the Python editor has just saved.
 */
public interface StringCallback {
    void onResult(String result);
}
