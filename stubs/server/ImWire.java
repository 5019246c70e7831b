/*
 * The connection the IM stand-in SDKs (io.rong RongIMClient, com.hyphenate EMClient) keep with the
 * backend stand-in's IM paths (ImRoutes): connect, send, and a pull loop that hands received
 * messages and a kick by another device to the SDK. Callbacks run on the main thread. The server
 * is the setting octopus.imUrl, else octopus.baseUrl.
 */
package server;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class ImWire {

  /** What the SDK does with the server's answers. */
  public interface Listener {
    void onMessage(JsonObject wireMessage);

    void onKicked();
  }

  private final String engine;
  private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "im-wire");
    t.setDaemon(true);
    return t;
  });
  private volatile String userId;
  private volatile Thread poller;

  public ImWire(String engine) {
    this.engine = engine;
  }

  public String userId() {
    return userId;
  }

  public boolean connected() {
    return userId != null;
  }

  /** credentials: {token} (RongCloud) or {user, password} (Huanxin). ok gets the user id. */
  public void connect(JsonObject credentials, Listener listener, Consumer<String> ok, Consumer<String> error) {
    credentials.addProperty("engine", engine);
    io.execute(() -> {
      try {
        String uid = call("im/connect", credentials).getAsJsonObject().get("user_id").getAsString();
        userId = uid;
        startPolling(uid, listener);
        main(() -> ok.accept(uid));
      } catch (Exception e) {
        main(() -> error.accept(String.valueOf(e.getMessage())));
      }
    });
  }

  public void disconnect() {
    String uid = userId;
    userId = null;
    poller = null;
    if (uid != null) {
      JsonObject body = new JsonObject();
      body.addProperty("engine", engine);
      body.addProperty("from", uid);
      io.execute(() -> {
        try {
          call("im/disconnect", body);
        } catch (Exception ignored) {
          // already gone
        }
      });
    }
  }

  /** message: {to, text, extra} (RongCloud) or {to, ext} (Huanxin). */
  public void send(JsonObject message, Runnable ok, Consumer<String> error) {
    String uid = userId;
    if (uid == null) {
      main(() -> error.accept("not connected"));
      return;
    }
    message.addProperty("engine", engine);
    message.addProperty("from", uid);
    io.execute(() -> {
      try {
        call("im/send", message);
        main(ok);
      } catch (Exception e) {
        main(() -> error.accept(String.valueOf(e.getMessage())));
      }
    });
  }

  private void startPolling(String uid, Listener listener) {
    Thread t = new Thread(() -> {
      while (poller == Thread.currentThread()) {
        try {
          JsonObject data = call("im/pull?engine=" + engine + "&user=" + uid, null).getAsJsonObject();
          for (JsonElement m : data.getAsJsonArray("messages")) {
            main(() -> listener.onMessage(m.getAsJsonObject()));
          }
          if (data.get("kicked").getAsBoolean()) {
            userId = null;
            poller = null;
            main(listener::onKicked);
          }
          Thread.sleep(100);
        } catch (Exception e) {
          return;
        }
      }
    }, "im-pull-" + engine);
    t.setDaemon(true);
    poller = t;
    t.start();
  }

  private static void main(Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }

  /** POSTs body (GET without one) and returns the Result envelope's data; errors throw. */
  private static JsonElement call(String path, JsonObject body) throws Exception {
    String base = System.getProperty("octopus.imUrl", System.getProperty("octopus.baseUrl", ""));
    HttpURLConnection c = (HttpURLConnection) new URL(base.endsWith("/") ? base + path : base + "/" + path)
        .openConnection();
    c.setConnectTimeout(5000);
    c.setReadTimeout(5000);
    if (body != null) {
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/json");
      try (OutputStream out = c.getOutputStream()) {
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
      }
    }
    int status = c.getResponseCode();
    try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
      JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
      if (status >= 400) {
        throw new java.io.IOException(reply.has("error_name") ? reply.get("error_name").getAsString() : "HTTP " + status);
      }
      return reply.get("data");
    }
  }
}
