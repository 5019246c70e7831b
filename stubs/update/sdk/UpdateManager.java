// Stand-in for the in-house update SDK (update.sdk.UpdateManager), which no registry serves. It keeps
// the settings it is given; with no update service behind it, a check reports failure (no new version)
// and a download reports failure to the handler (message what > 100).
package update.sdk;

import android.content.Context;
import android.os.Handler;

import cn.melberix.android.update.vo.UpdateResultVO;
import update.sdk.callback.UpdateCheckCallback;

public final class UpdateManager {
    /** Code passed to onFailure: no update service is available. */
    public static final int CODE_NO_SERVICE = -1;
    private static final int DOWNLOAD_FAILED = 101;

    private static Builder config;
    private static Handler downloadHandler;

    private UpdateManager() {
    }

    public static void checkUpdate(UpdateCheckCallback<UpdateResultVO> callback) {
        if (callback != null) callback.onFailure(CODE_NO_SERVICE);
    }

    public static void startDownload(Handler handler) {
        downloadHandler = handler;
        if (handler != null) handler.sendEmptyMessage(DOWNLOAD_FAILED);
    }

    public static void finishDownload() {
        downloadHandler = null;
    }

    public static void cancelDownload() {
        if (downloadHandler != null) downloadHandler.removeMessages(DOWNLOAD_FAILED);
        downloadHandler = null;
    }

    public static class Builder {
        final Context context;
        boolean debug;
        String userId = "";
        int environment;
        String productCode = "";
        String baseUrl = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setEnvironment(int environment) {
            this.environment = environment;
            return this;
        }

        public Builder setProductCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public void init() {
            config = this;
        }
    }
}
