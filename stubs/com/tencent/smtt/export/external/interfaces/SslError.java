// Stand-in for the Tencent X5 (TBS) web SDK, which no registry serves. An SSL error; only
// getUrl, which WebConfig reads.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final String url;

    public SslError(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
