// Stand-in for AgentWeb (com.just.agentweb, Justson/AgentWeb 4.1), which no registry here serves.
// Hands a download the page starts to the system (ACTION_VIEW on its URL).
package com.just.agentweb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

public class DefaultDownloadImpl implements DownloadListener {
    private final Activity activity;

    private DefaultDownloadImpl(Activity activity) {
        this.activity = activity;
    }

    public static DefaultDownloadImpl create(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        return new DefaultDownloadImpl(activity);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException ignored) {
            // no app can open it
        }
    }
}
