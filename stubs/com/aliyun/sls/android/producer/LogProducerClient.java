// Stand-in for the Aliyun Log Service Android producer SDK (com.aliyun.sls.android.producer). The real
// client sends through a native producer library that is not available here. This one sends each added
// log on its own sender thread: POST {endpoint}{project}/{logstore} with the JSON body
// {"__topic__", "__tags__", "__logs__": [contents]}, the key id in "Authorization" ("LOG <id>") and the
// STS token in "x-acs-security-token". The callback gets 0 and the reply's "x-log-requestid", or the
// HTTP status (-1 when the endpoint cannot be reached) and the error.
package com.aliyun.sls.android.producer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {
    private static final Gson GSON = new Gson();
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "log-producer-sender");
        t.setDaemon(true);
        return t;
    });

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        this.config = config;
        this.callback = callback;
    }

    public void addLog(Log log, int flush) {
        sender.execute(() -> send(log));
    }

    private void send(Log log) {
        JsonObject body = new JsonObject();
        body.addProperty("__topic__", config.topic);
        body.add("__tags__", GSON.toJsonTree(config.tags));
        body.add("__logs__", GSON.toJsonTree(Collections.singletonList(log.getContent())));
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        String endpoint = config.endpoint.contains("://") ? config.endpoint : "http://" + config.endpoint;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    (endpoint.endsWith("/") ? endpoint : endpoint + "/") + config.project + "/" + config.logstore).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "LOG " + config.accessKeyId);
            connection.setRequestProperty("x-acs-security-token", config.securityToken);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            if (status / 100 == 2) {
                report(0, connection.getHeaderField("x-log-requestid"), null, bytes.length);
            } else {
                try (InputStream error = connection.getErrorStream()) {
                    report(status, null, error == null ? "HTTP " + status : new String(error.readAllBytes(), StandardCharsets.UTF_8), bytes.length);
                }
            }
        } catch (IOException e) {
            report(-1, null, e.toString(), bytes.length);
        }
    }

    private void report(int resultCode, String reqId, String errorMessage, int logBytes) {
        if (callback != null) callback.onCall(resultCode, reqId, errorMessage, logBytes, logBytes);
    }
}
