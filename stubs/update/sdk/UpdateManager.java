// Stand-in for the in-house update SDK (update.sdk.UpdateManager), which no registry serves. A check
// asks the update server at the Builder's base URL for the latest release (GET update/latest, see
// stubs/server/UpdateRoutes) and answers on the main thread. A download fetches that release's package
// into the cache and sends the handler each percentage below 100, then 100, or 101 when it fails;
// finishDownload hands the package to the system's package installer.
package update.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.melberix.android.update.vo.UpdateResultVO;
import update.sdk.callback.UpdateCheckCallback;

public final class UpdateManager {
    /** Code passed to onFailure: the update server could not be asked. */
    public static final int CODE_REQUEST_FAILED = -1;
    private static final int DOWNLOAD_COMPLETE = 100;
    private static final int DOWNLOAD_FAILED = 101;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Builder config;
    private static UpdateResultVO latest;
    private static Thread download;
    private static File downloaded;

    private UpdateManager() {
    }

    public static void checkUpdate(UpdateCheckCallback<UpdateResultVO> callback) {
        Builder c = config;
        new Thread(() -> {
            try {
                HttpURLConnection connection = open(c.baseUrl + "update/latest?product_code=" + encode(c.productCode)
                        + "&user_id=" + encode(c.userId) + "&environment=" + c.environment);
                UpdateResultVO result;
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    result = new Gson().fromJson(reader, UpdateResultVO.class);
                }
                latest = result;
                MAIN.post(() -> callback.onSuccess(result));
            } catch (IOException | RuntimeException e) {
                MAIN.post(() -> callback.onFailure(CODE_REQUEST_FAILED));
            }
        }, "update-check").start();
    }

    public static synchronized void startDownload(Handler handler) {
        cancelDownload();
        UpdateResultVO release = latest;
        download = new Thread(() -> {
            try {
                File file = new File(config.context.getCacheDir(), "update-" + release.getNewVersion() + ".apk");
                HttpURLConnection connection = open(release.getPkgUrl());
                long total = connection.getContentLengthLong();
                long done = 0;
                int percent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (Thread.currentThread().isInterrupted()) return;
                        out.write(buffer, 0, n);
                        done += n;
                        int now = total > 0 ? (int) (done * 100 / total) : 0;
                        if (now != percent && now < DOWNLOAD_COMPLETE) handler.sendEmptyMessage(percent = now);
                    }
                }
                downloaded = file;
                handler.sendEmptyMessage(DOWNLOAD_COMPLETE);
            } catch (IOException | RuntimeException e) {
                if (!Thread.currentThread().isInterrupted()) handler.sendEmptyMessage(DOWNLOAD_FAILED);
            }
        }, "update-download");
        download.start();
    }

    public static synchronized void finishDownload() {
        if (downloaded == null) return;
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(downloaded), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        config.context.startActivity(install);
    }

    public static synchronized void cancelDownload() {
        if (download != null) download.interrupt();
        download = null;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        if (status / 100 != 2) throw new IOException("HTTP " + status + " " + url);
        return connection;
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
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
