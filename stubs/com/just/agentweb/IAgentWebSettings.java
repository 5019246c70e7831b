// Stand-in for AgentWeb (com.just.agentweb, Justson/AgentWeb 4.1), which no registry here serves.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings<T extends WebSettings> {
    IAgentWebSettings toSetting(WebView webView);

    T getWebSettings();
}
