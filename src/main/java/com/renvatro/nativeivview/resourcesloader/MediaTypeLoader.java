package com.renvatro.nativeivview.resourcesloader;

import android.content.Context;
import android.webkit.MimeTypeMap;

/**
 * Media (MIME) type of a downloaded file, from its extension; "" when unknown.
 */
public class MediaTypeLoader {
    private static MediaTypeLoader instance;

    private MediaTypeLoader() {
    }

    public static synchronized MediaTypeLoader getInstance(Context context) {
        if (instance == null) {
            instance = new MediaTypeLoader();
        }
        return instance;
    }

    public String getMediaType(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        String extension = fileName.substring(dot + 1).toLowerCase();
        if ("svg".equals(extension)) {
            return "image/svg+xml";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "" : type;
    }
}
