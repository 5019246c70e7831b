package com.melberix.kittenweb;

import com.google.gson.Gson;

/**
 * JSON text of the beans the bridge hands back to the page.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
