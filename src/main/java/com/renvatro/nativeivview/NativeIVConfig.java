/*
 * Holds process-wide static SDK settings: the logging flag, the media load timeout in
 * milliseconds, the preload time, and a replaceable media downloader created on demand.
 */
package com.renvatro.nativeivview;

import com.renvatro.comment.IVViewMediaDownloadImpl;
import com.renvatro.nativeivview.resourcesloader.IVViewMediaResourcesDownload;

public class NativeIVConfig {


    public static final String SDK_VERSION = "1.0.0";

    public static boolean LOG_ENABLED = false;

    public static long LOAD_MEDIA_TIMEOUT = 20000;//ms
    /**
     * 指令提前加载的时间
     */
    public static long MEDIA_PRELOAD_TIME = 10000;

    private static IVViewMediaDownloadImpl mMediaDownloader;

    /**
     * Creates the default IVViewMediaResourcesDownload on first use when none was set; passing
     * null to setMediaDownloader makes the next call create a new default.
     */
    public static IVViewMediaDownloadImpl getMediaDownloader() {

        if (mMediaDownloader == null) {
            mMediaDownloader = new IVViewMediaResourcesDownload();
        }
        return mMediaDownloader;
    }

    public static void setMediaDownloader(IVViewMediaDownloadImpl mediaDownloader) {
        mMediaDownloader = mediaDownloader;
    }
}
