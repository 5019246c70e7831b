// Stand-in for AgentWeb (com.just.agentweb, Justson/AgentWeb 4.1), which no registry here serves.
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

public interface WebListenerManager {
    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
