/*
 * AgentWeb settings for the app's web views keep the AgentWeb instance handed over by
 * bindAgentWebSupport. They use it to install a download handler tied to the activity and to
 * AgentWeb's permission interceptor, and they append an app tag with version name and channel to
 * the user agent. setDownloader dereferences agentWeb, so bindAgentWebSupport must run before it.
 */
package com.melberix.octopus.ui;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.melberix.octopus.core.app.config.AppConfig;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebListenerManager;

public class OctopusWebSettings extends AbsAgentWebSettings {

    private AgentWeb agentWeb;

    private Activity activity;

    public OctopusWebSettings(Activity activity){
        this.activity = activity;
    }

    @Override
    protected void bindAgentWebSupport(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        // The incoming downloadListener is not forwarded; DefaultDownloadImpl built from the
        // activity, the view and the permission interceptor is passed to super instead.
        return super.setDownloader(webView,
                DefaultDownloadImpl.create((Activity) activity,
                        webView,
                        agentWeb.getPermissionInterceptor()));
    }

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        super.toSetting(webView);
        // Runs after super.toSetting has applied the base settings. For example, version 1.2.0 and
        // channel x make the agent end in " Mobile_Octopus_Pad/1.2.0/x ".
        getWebSettings().setUserAgentString(getWebSettings().getUserAgentString().
                concat(" Mobile_Octopus_Pad/" + com.blankj.utilcode.util.AppUtils.getAppVersionName() + "/" + AppConfig.getChannel() + " "));
        return this;
    }
}
