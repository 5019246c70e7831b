// Stand-in for AgentWeb (com.just.agentweb, Justson/AgentWeb 4.1), which no registry here serves.
package com.just.agentweb;

import android.webkit.CookieManager;
import android.webkit.WebView;

public class AgentWebConfig {
    /** Sets the cookie for the URL in the web views' cookie store. */
    public static void syncCookie(String url, String cookie) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(url, cookie);
        manager.flush();
    }

    /** Turns on remote debugging of web contents. */
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
