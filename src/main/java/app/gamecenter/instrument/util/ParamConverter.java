package app.gamecenter.instrument.util;

import com.google.gson.Gson;

/**
 * Turns a request parameter object (settings, user-info or report parameters) into the JSON text that
 * ApiRequest carries to the game service process.
 */
public final class ParamConverter {
    private static final Gson GSON = new Gson();

    private ParamConverter() {
    }

    public static String convert(Object param) {
        return GSON.toJson(param);
    }
}
