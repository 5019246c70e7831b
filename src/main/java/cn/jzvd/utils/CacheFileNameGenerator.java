/*
 * Names a cached file after the last path segment of its URL, so the query string is dropped.
 */
package cn.jzvd.utils;

import android.net.Uri;
import android.util.Log;

import cn.jzvd.videocache.file.FileNameGenerator;

import java.util.List;

public class CacheFileNameGenerator implements FileNameGenerator {
    private static final String TAG = "CacheFileNameGenerator";

    @Override
    public String generate(String url) {
        String fileNameWithParams = url;
        Uri uri = Uri.parse(fileNameWithParams);
        List<String> paths = uri.getPathSegments();
        // A URL with no path segments keeps the whole URL as the name; URLs sharing a last segment
        // map to the same name.
        if (paths != null && paths.size() > 0) {
            fileNameWithParams = paths.get(paths.size() - 1);
        }
        Log.d(TAG, "generate return " + fileNameWithParams);
        return fileNameWithParams;
    }

}
