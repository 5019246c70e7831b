package com.renvatro.nativeivview.resourcesloader;

import com.renvatro.comment.IVViewMediaDownloadImpl;

/**
 * Default media downloader of NativeIVConfig.
 */
public class IVViewMediaResourcesDownload implements IVViewMediaDownloadImpl {
}
