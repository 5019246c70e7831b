// Stand-in for AgentWeb (com.just.agentweb, Justson/AgentWeb 4.1), which no registry here serves.
// A platform WebView put into the given parent, set up through the IAgentWebSettings, with the given
// chrome client and downloads, loading the URL passed to go(). Only the members the app calls.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    private final WebView webView;
    private final IAgentWebSettings<?> settings;
    private final PermissionInterceptor permissionInterceptor = (url, permissions, action) -> false;

    private AgentWeb(CommonBuilder builder) {
        webView = new WebView(builder.fragment.requireContext());
        builder.parent.addView(webView, builder.layoutParams);
        settings = builder.settings != null ? builder.settings : new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }
        };
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
        }
        settings.toSetting(webView);
        if (settings instanceof WebListenerManager) {
            ((WebListenerManager) settings).setDownloader(webView, null);
        }
        if (builder.chromeClient != null) webView.setWebChromeClient(builder.chromeClient);
        webView.setWebViewClient(new android.webkit.WebViewClient());
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment);
    }

    void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @android.annotation.SuppressLint("JavascriptInterface")
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object o) {
                webView.addJavascriptInterface(o, name);
                return this;
            }
        };
    }

    public IAgentWebSettings getAgentWebSettings() {
        return settings;
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return permissionInterceptor;
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
                webView.resumeTimers();
            }

            @Override
            public void onPause() {
                webView.onPause();
                webView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) parent.removeView(webView);
                webView.destroy();
            }
        };
    }

    public static class AgentBuilder {
        final Fragment fragment;

        AgentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new IndicatorBuilder(new CommonBuilder(fragment, parent, layoutParams));
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        /** No progress indicator is shown. */
        public CommonBuilder closeIndicator() {
            return builder;
        }
    }

    public static class CommonBuilder {
        final Fragment fragment;
        final ViewGroup parent;
        final ViewGroup.LayoutParams layoutParams;
        android.webkit.WebChromeClient chromeClient;
        IAgentWebSettings<?> settings;

        CommonBuilder(Fragment fragment, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.fragment = fragment;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient chromeClient) {
            this.chromeClient = chromeClient;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings<?> settings) {
            this.settings = settings;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
