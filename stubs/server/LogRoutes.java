/*
 * Stand-in endpoints of the logging SDK's servers (app.log.api.LogApi): the Aliyun log token, the crash
 * upload, and the statistics batches and device info. Seeded from the "logs" key of seed.json.
 *   GET  /log/projects/{project}/token     -> AliyunLogToken (bare bean) of a seeded project, else 404
 *   POST /clientlog/sendlog (form fields accessToken, accessSecret, content, is_json)
 *        -> stored when accessSecret is a seeded app secret; {"code":1}, else {"code":0}
 *   POST /melberix_statistics/event/list/add, /melberix_statistics/page/list/add  (JSON array of rows)
 *        -> rows appended to the events / pages store; {"code":1,"count":n}
 *   POST /deviceinfo/add (JSON object) -> stored; {"code":1}
 *   POST /sls/{project}/{logstore} (the log producer's {"__topic__", "__tags__", "__logs__"}, "Authorization":
 *        "LOG <the project's access_key>") -> each log kept under "project/logstore", reply header
 *        x-log-requestid; 401 for another key, 404 for an unknown project
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LogRoutes implements BackendStandIn.Routes {
  private static final String TOKEN = "/log/projects/";
  private static final String SLS = "/sls/";

  private final JsonObject projects;
  private final List<String> secrets;
  /** What the app sent: crash uploads (content), event rows, page rows, device infos. */
  public final List<String> crashes = new ArrayList<>();
  public final List<JsonObject> events = new ArrayList<>();
  public final List<JsonObject> pages = new ArrayList<>();
  public final List<JsonObject> devices = new ArrayList<>();
  /** The log producer's logs (each with its topic and tags added) by "project/logstore". */
  public final Map<String, List<JsonObject>> producerLogs = new LinkedHashMap<>();

  /** The routes of the server started last, for tests to read what it stored. */
  public static volatile LogRoutes last;

  public LogRoutes(JsonObject seed, BackendStandIn.State state) {
    last = this;
    JsonObject logs = seed.has("logs") ? seed.getAsJsonObject("logs") : new JsonObject();
    projects = logs.has("projects") ? logs.getAsJsonObject("projects").deepCopy() : new JsonObject();
    secrets = BackendStandIn.strings(logs.getAsJsonArray("app_secrets"));
  }

  @Override
  public boolean handle(HttpExchange ex, String method, String path) throws IOException {
    if (method.equals("GET") && path.startsWith(TOKEN) && path.endsWith("/token")) {
      String project = path.substring(TOKEN.length(), path.length() - "/token".length());
      JsonElement token;
      synchronized (this) {
        token = projects.get(project);
      }
      if (token == null) {
        BackendStandIn.sendError(ex, 404, "project_not_found", "no such log project");
      } else {
        BackendStandIn.send(ex, 200, "application/json", BackendStandIn.GSON.toJson(token));
      }
      return true;
    }
    if (!method.equals("POST")) {
      return false;
    }
    if (path.startsWith(SLS) && path.indexOf('/', SLS.length()) > 0) {
      String project = path.substring(SLS.length(), path.indexOf('/', SLS.length()));
      JsonObject token;
      synchronized (this) {
        token = projects.has(project) ? projects.getAsJsonObject(project) : null;
      }
      if (token == null) {
        BackendStandIn.sendError(ex, 404, "ProjectNotExist", "no such log project");
      } else if (!("LOG " + token.get("access_key").getAsString()).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
        BackendStandIn.sendError(ex, 401, "Unauthorized", "unknown access key");
      } else {
        JsonObject body = BackendStandIn.readBody(ex);
        synchronized (this) {
          List<JsonObject> store = producerLogs.computeIfAbsent(path.substring(SLS.length()), k -> new ArrayList<>());
          for (JsonElement log : body.getAsJsonArray("__logs__")) {
            JsonObject row = log.getAsJsonObject();
            row.add("__topic__", body.get("__topic__"));
            row.add("__tags__", body.get("__tags__"));
            store.add(row);
          }
        }
        ex.getResponseHeaders().set("x-log-requestid", UUID.randomUUID().toString());
        BackendStandIn.send(ex, 200, "application/json", "{}");
      }
      return true;
    }
    switch (path) {
      case "/clientlog/sendlog": {
        Map<String, String> form = form(ex);
        boolean known = secrets.contains(form.getOrDefault("accessSecret", ""));
        if (known) {
          synchronized (this) {
            crashes.add(form.getOrDefault("content", ""));
          }
        }
        reply(ex, known ? 1 : 0, -1);
        return true;
      }
      case "/melberix_statistics/event/list/add":
      case "/melberix_statistics/page/list/add": {
        JsonArray rows = array(ex);
        List<JsonObject> store = path.contains("/event/") ? events : pages;
        synchronized (this) {
          for (JsonElement row : rows) {
            store.add(row.getAsJsonObject());
          }
        }
        reply(ex, 1, rows.size());
        return true;
      }
      case "/deviceinfo/add": {
        JsonObject info = BackendStandIn.readBody(ex);
        synchronized (this) {
          devices.add(info);
        }
        reply(ex, 1, -1);
        return true;
      }
      default:
        return false;
    }
  }

  private static void reply(HttpExchange ex, int code, int count) throws IOException {
    JsonObject body = new JsonObject();
    body.addProperty("code", code);
    if (count >= 0) {
      body.addProperty("count", count);
    }
    BackendStandIn.send(ex, 200, "application/json", BackendStandIn.GSON.toJson(body));
  }

  private static JsonArray array(HttpExchange ex) throws IOException {
    try (InputStreamReader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
      JsonElement body = JsonParser.parseReader(reader);
      return body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
    }
  }

  private static Map<String, String> form(HttpExchange ex) throws IOException {
    Map<String, String> out = new LinkedHashMap<>();
    String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    return out;
  }
}
