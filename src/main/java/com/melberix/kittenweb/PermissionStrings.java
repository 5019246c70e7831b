package com.melberix.kittenweb;

/**
 * Texts of the permission prompts the kitten web view shows.
 */
public class PermissionStrings {
    public static final int storageTitle = R.string.request_storage_title;
    public static final int storageMessage = R.string.request_storage_message;
}
