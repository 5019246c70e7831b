/*
 * Stand-in for the app's servers (the class API of ClassApi.kt and the account SDK's ProtocolApi).
 * The real servers cannot be reached from here, so this small HTTP server runs in-process on
 * 127.0.0.1 and an ephemeral port, and serves only the paths the app calls. Every reply is computed
 * from in-memory state seeded from seed.json beside this file; writes change that state.
 *
 * Use:  BackendStandIn server = BackendStandIn.start();  ... server.baseUrl() ...  server.stop();
 * Both the class API and the account SDK take server.baseUrl() ("http://127.0.0.1:PORT/") as base.
 *
 * Seed file, first found wins: the system property "backend.seed" (a file path); the classpath
 * resource server/seed.json; the file stubs/server/seed.json relative to the working directory.
 * Maven does not copy seed.json into target/classes (stubs/ is a source root), so under Maven
 * (mvn test from the project root, where surefire's working directory is the project root) the
 * third one is used.
 *
 * Reply shapes:
 * - Class API (GET config/general): the Result<T> envelope of com.melberix.octopus.model.resp.
 *   That class is missing from the tree; its callers read isSuccess, data, error_code, error_msg
 *   and error_message, and CalendarPresenter copies a Result into a map under "success" and
 *   "error_msg". So the JSON keys chosen here are
 *     {"success": true|false, "data": ..., "error_code": "...", "error_msg": "...", "error_message": "..."}
 *   (a Java bean with field `success` and getter isSuccess(), or @SerializedName("success")).
 *   For config/general, "data" is ONE JSON string holding an AppConfigResp.
 * - Account SDK (tiger/v3/app/accounts/...): Retrofit Response<...>, so the body is the bean
 *   itself, no envelope: ProtocolInfo {"id": "11", "name", "link"}; ProtocolsListRequest
 *   {"pid", "codeList"}; ProtocolsListResult {"protocolList": [{"id": 11, "protocolCode",
 *   "protocolAddress"}]}; SignProtocolsRequest {"agreementIds": ["11"]}. Sign replies with the
 *   protocols it signed. need-sign and sign need the "Authorization" header to hold a seeded
 *   account token (a "Bearer " prefix is allowed).
 * - Errors: a non-2xx status with the body of HttpErrorResp {"error_code", "error_name", "method", "path"}.
 *
 * A protocol's "id" is the id of its current version: raising it (State.raiseProtocolId) is how a
 * test simulates a new version, which every account then has to sign again.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStandIn {

  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private static final String ACCOUNTS = "/tiger/v3/app/accounts/";

  private final HttpServer http;
  private final ExecutorService executor;
  private final State state;

  private BackendStandIn(HttpServer http, ExecutorService executor, State state) {
    this.http = http;
    this.executor = executor;
    this.state = state;
  }

  /** Starts a server seeded from the default seed file (see the file comment). */
  public static BackendStandIn start() throws IOException {
    return start(readSeed());
  }

  /** Starts a server seeded from the given seed object (same shape as seed.json). */
  public static BackendStandIn start(JsonObject seed) throws IOException {
    HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    ExecutorService executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "backend-stand-in");
      t.setDaemon(true);
      return t;
    });
    BackendStandIn server = new BackendStandIn(http, executor, new State(seed));
    http.createContext("/", server::handle);
    http.setExecutor(executor);
    http.start();
    server.state.baseUrl = server.baseUrl();
    return server;
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
  }

  public State state() {
    return state;
  }

  public void stop() {
    http.stop(0);
    executor.shutdownNow();
  }

  static JsonObject readSeed() throws IOException {
    String property = System.getProperty("backend.seed");
    if (property != null) {
      return parse(Files.newInputStream(Paths.get(property)));
    }
    InputStream resource = BackendStandIn.class.getResourceAsStream("/server/seed.json");
    if (resource != null) {
      return parse(resource);
    }
    Path file = Paths.get("stubs", "server", "seed.json");
    if (!Files.exists(file)) {
      throw new IOException("seed.json not found: set -Dbackend.seed=PATH or run from the project root");
    }
    return parse(Files.newInputStream(file));
  }

  private static JsonObject parse(InputStream in) throws IOException {
    try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      return JsonParser.parseReader(reader).getAsJsonObject();
    }
  }

  // ---------------------------------------------------------------- routing

  private void handle(HttpExchange ex) throws IOException {
    try {
      String method = ex.getRequestMethod();
      String path = ex.getRequestURI().getPath();
      if (path.equals("/config/general") && method.equals("GET")) {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("data", GSON.toJson(state.generalConfig()));
        send(ex, 200, "application/json", GSON.toJson(result));
      } else if (path.equals(ACCOUNTS + "agreements") && method.equals("GET")) {
        send(ex, 200, "application/json", GSON.toJson(state.protocolInfos(state.allIds())));
      } else if (path.equals(ACCOUNTS + "protocol/list") && method.equals("POST")) {
        JsonObject body = readBody(ex);
        if (!body.has("pid") || body.get("pid").getAsString().isEmpty()) {
          sendError(ex, 422, "PID_REQUIRED", "pid is required");
          return;
        }
        List<String> codes = strings(body.getAsJsonArray("codeList"));
        send(ex, 200, "application/json", GSON.toJson(state.protocolList(codes)));
      } else if (path.equals(ACCOUNTS + "agreements/need-sign") && method.equals("GET")) {
        String uid = state.uidForToken(ex.getRequestHeaders().getFirst("Authorization"));
        if (uid == null) {
          sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
          return;
        }
        send(ex, 200, "application/json", GSON.toJson(state.protocolInfos(state.needSignIds(uid))));
      } else if (path.equals(ACCOUNTS + "agreements/sign") && method.equals("POST")) {
        String uid = state.uidForToken(ex.getRequestHeaders().getFirst("Authorization"));
        if (uid == null) {
          sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
          return;
        }
        List<String> ids = strings(readBody(ex).getAsJsonArray("agreementIds"));
        if (!state.sign(uid, ids)) {
          sendError(ex, 422, "AGREEMENT_NOT_FOUND", "not a current agreement id: " + ids);
          return;
        }
        send(ex, 200, "application/json", GSON.toJson(state.protocolInfos(ids)));
      } else if (path.startsWith("/pages/") && method.equals("GET")) {
        String page = state.page(path.substring(1));
        if (page == null) {
          sendError(ex, 404, "NOT_FOUND", "no such page");
          return;
        }
        send(ex, 200, "text/html", page);
      } else {
        sendError(ex, 404, "NOT_FOUND", "the stand-in does not serve " + method + " " + path);
      }
    } catch (RuntimeException e) {
      sendError(ex, 400, "BAD_REQUEST", String.valueOf(e.getMessage()));
    } finally {
      ex.close();
    }
  }

  private static JsonObject readBody(HttpExchange ex) throws IOException {
    try (Reader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
      JsonElement body = JsonParser.parseReader(reader);
      return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }
  }

  private static List<String> strings(JsonArray array) {
    List<String> out = new ArrayList<>();
    if (array != null) {
      for (JsonElement e : array) {
        out.add(e.getAsString());
      }
    }
    return out;
  }

  private static void sendError(HttpExchange ex, int status, String code, String name) throws IOException {
    JsonObject body = new JsonObject();
    body.addProperty("error_code", code);
    body.addProperty("error_name", name);
    body.addProperty("method", ex.getRequestMethod());
    body.addProperty("path", ex.getRequestURI().getPath());
    send(ex, status, "application/json", GSON.toJson(body));
  }

  private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  // ---------------------------------------------------------------- state

  /** The server's data. Tests may read and change it; every method is synchronized. */
  public static final class State {
    private JsonObject generalConfig;
    /** Protocols by code, in seed order: each {code, name, id (int), page}. */
    private final Map<String, JsonObject> protocols = new LinkedHashMap<>();
    /** Seeded accounts: token to uid, account name to token, uid to signed agreement ids. */
    private final Map<String, String> uidByToken = new HashMap<>();
    private final Map<String, String> tokenByAccount = new HashMap<>();
    private final Map<String, Set<String>> signedByUid = new HashMap<>();
    private volatile String baseUrl = "";

    State(JsonObject seed) {
      generalConfig = seed.getAsJsonObject("general_config").deepCopy();
      for (JsonElement e : seed.getAsJsonArray("protocols")) {
        JsonObject p = e.getAsJsonObject().deepCopy();
        protocols.put(p.get("code").getAsString(), p);
      }
      for (JsonElement e : seed.getAsJsonArray("accounts")) {
        JsonObject a = e.getAsJsonObject();
        String uid = a.get("uid").getAsString();
        uidByToken.put(a.get("token").getAsString(), uid);
        tokenByAccount.put(a.get("account").getAsString(), a.get("token").getAsString());
        signedByUid.put(uid, new HashSet<>(strings(a.getAsJsonArray("signed_agreement_ids"))));
      }
    }

    public synchronized JsonObject generalConfig() {
      return generalConfig.deepCopy();
    }

    public synchronized void setGeneralConfig(JsonObject config) {
      generalConfig = config.deepCopy();
    }

    /** The current id of the protocol with this code (e.g. "privacyProtocol"). */
    public synchronized int protocolId(String code) {
      return protocols.get(code).get("id").getAsInt();
    }

    /** Gives the protocol a new version: its id becomes one above every protocol id. Returns it. */
    public synchronized int raiseProtocolId(String code) {
      int max = 0;
      for (JsonObject p : protocols.values()) {
        max = Math.max(max, p.get("id").getAsInt());
      }
      protocols.get(code).addProperty("id", max + 1);
      return max + 1;
    }

    /** The token of a seeded account, or null. */
    public synchronized String tokenOf(String account) {
      return tokenByAccount.get(account);
    }

    synchronized String uidForToken(String authorization) {
      if (authorization == null) {
        return null;
      }
      String token = authorization.startsWith("Bearer ") ? authorization.substring(7) : authorization;
      return uidByToken.get(token.trim());
    }

    synchronized List<String> allIds() {
      List<String> ids = new ArrayList<>();
      for (JsonObject p : protocols.values()) {
        ids.add(p.get("id").getAsString());
      }
      return ids;
    }

    /** Current protocol ids this user has not signed. */
    synchronized List<String> needSignIds(String uid) {
      List<String> ids = allIds();
      ids.removeAll(signedByUid.get(uid));
      return ids;
    }

    /** Records the signatures; false, and nothing recorded, if any id is not a current one. */
    synchronized boolean sign(String uid, List<String> ids) {
      if (!allIds().containsAll(ids)) {
        return false;
      }
      signedByUid.get(uid).addAll(ids);
      return true;
    }

    /** ProtocolInfo beans {id, name, link} for the current protocols with these ids. */
    synchronized JsonArray protocolInfos(List<String> ids) {
      JsonArray out = new JsonArray();
      for (JsonObject p : protocols.values()) {
        if (ids.contains(p.get("id").getAsString())) {
          JsonObject info = new JsonObject();
          info.addProperty("id", p.get("id").getAsString());
          info.addProperty("name", p.get("name").getAsString());
          info.addProperty("link", baseUrl + p.get("page").getAsString());
          out.add(info);
        }
      }
      return out;
    }

    /** ProtocolsListResult {protocolList: [{id, protocolCode, protocolAddress}]}, in request order. */
    synchronized JsonObject protocolList(List<String> codes) {
      JsonArray list = new JsonArray();
      for (String code : codes) {
        JsonObject p = protocols.get(code);
        if (p != null) {
          JsonObject item = new JsonObject();
          item.addProperty("id", p.get("id").getAsInt());
          item.addProperty("protocolCode", code);
          item.addProperty("protocolAddress", baseUrl + p.get("page").getAsString());
          list.add(item);
        }
      }
      JsonObject result = new JsonObject();
      result.add("protocolList", list);
      return result;
    }

    /** A tiny HTML page for the protocol served at this path (e.g. "pages/privacy.html"), or null. */
    synchronized String page(String path) {
      for (JsonObject p : protocols.values()) {
        if (p.get("page").getAsString().equals(path)) {
          String name = p.get("name").getAsString();
          return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
              + "<body><h1>" + name + "</h1><p>Version " + p.get("id").getAsString()
              + " (stand-in text).</p></body></html>";
        }
      }
      return null;
    }
  }
}
