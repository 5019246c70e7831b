package cn.jzvd.videocache;

import java.io.File;

/**
 * The url is passed with the file so one listener can serve several sources.
 */
public interface CacheListener {
    /**
     * Invokes every time when another bunch of bytes are cached.
     *
     * @param cacheFile          File with cached data.
     * @param percentsAvailable          percents of cached data.
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
