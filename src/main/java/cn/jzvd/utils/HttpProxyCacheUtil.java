/*
 * Keeps one lazily created instance and one static video proxy server. init builds the proxy once,
 * making the cache folder under the app's external files directory if needed; getVideoProxy
 * returns null until init has run.
 */
package cn.jzvd.utils;

import android.app.Application;
import android.content.Context;

import cn.jzvd.videocache.HttpProxyCacheServer;

import java.io.File;

public class HttpProxyCacheUtil {

    private static HttpProxyCacheUtil instance;
    private static HttpProxyCacheServer videoProxy;
    /**
     * 获得视频缓存目录
     *
     * @param context context
     * @return String
     */
    public static String getCacheVideoPath(Context context) {
        return context.getExternalFilesDir("Cache") + "/octopus/class/video";
    }

    public static String getCacheAudioPath(Context context) {
        return context.getExternalFilesDir("Cache") + "/melberix/interact/audio";
    }


    private HttpProxyCacheUtil() {

    }

    public static HttpProxyCacheUtil getInstance() {
        if (instance == null) {
            instance = new HttpProxyCacheUtil();
        }
        return instance;
    }

    public HttpProxyCacheServer getVideoProxy() {
        return videoProxy;
    }

    public void init(Application application) {
        if (videoProxy == null) {
            File cacheDir = new File(getCacheVideoPath(application));
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // The server caches into that folder, capped at 1024*1024*1024 = 1073741824 bytes,
            // with names from CacheFileNameGenerator.
            videoProxy = new HttpProxyCacheServer.Builder(application)
                    .cacheDirectory(cacheDir)
                    .maxCacheSize(1024 * 1024 * 1024)     // 1024M
                    .fileNameGenerator(new CacheFileNameGenerator())
                    .build();
        }

    }

}
