/*
 * Stand-in for the app's servers (the class API of ClassApi.kt and the account SDK's ProtocolApi and V3AccountApi).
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
 * third one is used. Seeded links to this server ("/pages/...", "/videos/...", "/files/...", "/sls/...") are served absolute.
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
 * - Account endpoints (same base, no envelope; the token goes in "Authorization"):
 *   POST captchas {phone_number, type} stores a fresh 6-digit code for the phone (State.codeOf
 *   reads it; one use); POST login/silent {phone_number, captcha} (an unknown phone gets a new
 *   account); POST login/account {identity (account, username or phone), password}; both answer
 *   a login result {token, auth: {phone_number, username, has_password}, user_info: UserInfoVO}.
 *   POST logout ends the token. GET auth -> auth part; GET/PATCH info -> user_info (PATCH applies
 *   the fields sent). GET phone/existing?phone_number -> {"existing": bool}. POST phone (bind) and
 *   PUT phone (change) {phone_number, captcha} -> auth part. POST password {password,
 *   password_confirm} (set), PUT password {old_password, password, password_confirm} (change),
 *   POST password/reset {phone_number, captcha, password}: plain-text reply. GET oauths ->
 *   [BindStatusVO] for 微信 and QQ (never bound here: the WeChat/QQ stand-ins do not sign in);
 *   DELETE oauths/{wechat|qq}: plain-text reply. POST oauths/activate {oauth_ticket} turns a
 *   third-party sign-in's ticket (seed key "account_extra".oauth_tickets) into a new account without
 *   a phone and answers a login result. Errors carry the account server's codes (B_0 phone invalid,
 *   AC3_13 wrong code, AC3_2 wrong account or password, AC3_18 bad ticket, ...).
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
import com.google.gson.JsonPrimitive;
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

  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private static final String ACCOUNTS = "/tiger/v3/app/accounts/";

  private final HttpServer http;
  private final ExecutorService executor;
  private final State state;
  /** The endpoint groups of the app's features, each in its own file with its own seeded state. */
  private final List<Routes> routes = new ArrayList<>();

  /** One group of endpoints. */
  interface Routes {
    /** Answers the request and returns true, or returns false when the path is not one of the group's. */
    boolean handle(HttpExchange ex, String method, String path) throws IOException;
  }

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
    seed = absolute(seed.deepCopy(), "http://127.0.0.1:" + http.getAddress().getPort() + "/").getAsJsonObject();
    ExecutorService executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "backend-stand-in");
      t.setDaemon(true);
      return t;
    });
    BackendStandIn server = new BackendStandIn(http, executor, new State(seed));
    // the feature groups, each seeded from its own key of the seed file:
    // server.routes.add(new XxxRoutes(seed, server.state));
    server.routes.add(new AccountRoutes(seed, server.state));
    server.routes.add(new ImRoutes(seed, server.state));
    server.routes.add(new VideoRoutes(seed, server.state));
    server.routes.add(new WebRoutes(seed, server.state));
    server.routes.add(new HomeRoutes(seed, server.state));
    server.routes.add(new LogRoutes(seed, server.state));
    server.routes.add(new ScheduleRoutes(seed, server.state));
    server.routes.add(new HomeworkRoutes(seed, server.state));
    server.routes.add(new MedalRoutes(seed, server.state));
    server.routes.add(new ClassroomRoutes(seed, server.state));
    server.routes.add(new PersonalRoutes(seed, server.state));
    server.routes.add(new UpdateRoutes(seed, server.state));
    http.createContext("/", server::handle);
    http.setExecutor(executor);
    http.start();
    server.state.baseUrl = server.baseUrl();
    return server;
  }

  /** Seeded links to this server ("/pages/...", "/videos/...", "/files/...", "/sls/...") become absolute URLs on it, as the app's web views need. */
  private static JsonElement absolute(JsonElement e, String base) {
    if (e.isJsonPrimitive() && e.getAsString().matches("/(pages|videos|files|sls)/.*")) {
      return new JsonPrimitive(base + e.getAsString().substring(1));
    } else if (e.isJsonArray()) {
      for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, absolute(e.getAsJsonArray().get(i), base));
    } else if (e.isJsonObject()) {
      e.getAsJsonObject().entrySet().forEach(m -> m.setValue(absolute(m.getValue(), base)));
    }
    return e;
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
          sendError(ex, 422, "PID_REQUIRED", "缺少应用标识");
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
          sendError(ex, 422, "AGREEMENT_NOT_FOUND", "协议已更新，请重新同意");
          return;
        }
        send(ex, 200, "application/json", GSON.toJson(state.protocolInfos(ids)));
      } else if (path.startsWith(ACCOUNTS) && account(ex, method, path.substring(ACCOUNTS.length()))) {
        return;
      } else if (handledByRoutes(ex, method, path)) {
        return;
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

  private boolean handledByRoutes(HttpExchange ex, String method, String path) throws IOException {
    for (Routes r : routes) {
      if (r.handle(ex, method, path)) {
        return true;
      }
    }
    return false;
  }

  /** The account endpoints; false when the path is not one of them. */
  private boolean account(HttpExchange ex, String method, String path) throws IOException {
    String route = method + " " + path;
    JsonObject body = method.equals("GET") || method.equals("DELETE") ? new JsonObject() : readBody(ex);
    if (route.equals("POST captchas")) {
      String phone = str(body, "phone_number");
      if (!phone.matches("1\\d{10}")) {
        sendError(ex, 422, "B_0", "请输入正确的手机号");
      } else {
        state.sendCode(phone);
        send(ex, 200, "text/plain", "验证码已发送");
      }
      return true;
    }
    if (route.equals("POST login/silent")) {
      String phone = str(body, "phone_number");
      if (!state.useCode(phone, str(body, "captcha"))) {
        sendError(ex, 422, "AC3_13", "验证码错误或已失效");
      } else {
        send(ex, 200, "application/json", GSON.toJson(state.login(state.accountForPhone(phone, true))));
      }
      return true;
    }
    if (route.equals("POST login/account")) {
      JsonObject a = state.accountFor(str(body, "identity"));
      if (a == null || str(a, "password").isEmpty() || !str(a, "password").equals(str(body, "password"))) {
        sendError(ex, 422, "AC3_2", "账号或密码错误");
      } else {
        send(ex, 200, "application/json", GSON.toJson(state.login(a)));
      }
      return true;
    }
    if (route.equals("GET phone/existing")) {
      JsonObject reply = new JsonObject();
      reply.addProperty("existing", state.accountForPhone(query(ex, "phone_number"), false) != null);
      send(ex, 200, "application/json", GSON.toJson(reply));
      return true;
    }
    if (route.equals("POST password/reset")) {
      String phone = str(body, "phone_number");
      JsonObject a = state.accountForPhone(phone, false);
      if (a == null || !state.useCode(phone, str(body, "captcha"))) {
        sendError(ex, 422, "AC3_13", "验证码错误或手机号未注册");
      } else if (str(body, "password").isEmpty()) {
        sendError(ex, 422, "PASSWORD_REQUIRED", "请输入密码");
      } else {
        state.setPassword(a, str(body, "password"));
        send(ex, 200, "text/plain", "密码已重设");
      }
      return true;
    }
    if (route.equals("POST oauths/activate")) {
      JsonObject a = state.activate(str(body, "oauth_ticket"));
      if (a == null) {
        sendError(ex, 422, "AC3_18", "授权已失效，请重新登录");
      } else {
        send(ex, 200, "application/json", GSON.toJson(state.login(a)));
      }
      return true;
    }
    List<String> needToken = java.util.Arrays.asList("POST logout", "GET auth", "GET info", "PATCH info",
        "POST phone", "PUT phone", "POST password", "PUT password", "GET oauths", "DELETE oauths/wechat",
        "DELETE oauths/qq");
    if (!needToken.contains(route)) {
      return false;
    }
    String token = ex.getRequestHeaders().getFirst("Authorization");
    JsonObject a = state.accountForToken(token);
    if (a == null) {
      sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
    } else if (route.equals("POST logout")) {
      state.logout(token);
      send(ex, 200, "text/plain", "");
    } else if (route.equals("GET auth")) {
      send(ex, 200, "application/json", GSON.toJson(state.auth(a)));
    } else if (route.equals("GET info")) {
      send(ex, 200, "application/json", GSON.toJson(state.userInfo(a)));
    } else if (route.equals("PATCH info")) {
      send(ex, 200, "application/json", GSON.toJson(state.changeInfo(a, body)));
    } else if (route.equals("POST phone") || route.equals("PUT phone")) {
      String phone = str(body, "phone_number");
      JsonObject owner = state.accountForPhone(phone, false);
      if (owner != null && owner != a) {
        sendError(ex, 409, "AC3_26", "该手机号已绑定其他账号");
      } else if (route.equals("POST phone") && !str(a, "phone_number").isEmpty()) {
        sendError(ex, 409, "AC3_14", "该账号已绑定手机号");
      } else if (!state.useCode(phone, str(body, "captcha"))) {
        sendError(ex, 422, "AC3_13", "验证码错误或已失效");
      } else {
        send(ex, 200, "application/json", GSON.toJson(state.setPhone(a, phone)));
      }
    } else if (route.endsWith(" password")) {
      String password = str(body, "password");
      if (password.isEmpty() || !password.equals(str(body, "password_confirm"))) {
        sendError(ex, 422, "AC3_10", "两次输入的密码不一致");
      } else if (route.startsWith("PUT") && !str(a, "password").equals(str(body, "old_password"))) {
        sendError(ex, 422, "AC3_9", "原密码错误");
      } else if (route.startsWith("POST") && !str(a, "password").isEmpty()) {
        sendError(ex, 409, "AC3_11", "该账号已设置密码");
      } else {
        state.setPassword(a, password);
        send(ex, 200, "text/plain", route.startsWith("POST") ? "密码已设置" : "密码已修改");
      }
    } else if (route.equals("GET oauths")) {
      send(ex, 200, "application/json", GSON.toJson(state.bindStatus(a)));
    } else {
      state.unbind(a, path.substring("oauths/".length()));
      send(ex, 200, "text/plain", "已解绑");
    }
    return true;
  }

  static String str(JsonObject o, String key) {
    return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
  }

  static String query(HttpExchange ex, String key) throws IOException {
    String raw = ex.getRequestURI().getRawQuery();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0 && pair.substring(0, eq).equals(key)) {
          return java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
      }
    }
    return "";
  }

  static JsonObject readBody(HttpExchange ex) throws IOException {
    try (Reader reader = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
      JsonElement body = JsonParser.parseReader(reader);
      return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }
  }

  static List<String> strings(JsonArray array) {
    List<String> out = new ArrayList<>();
    if (array != null) {
      for (JsonElement e : array) {
        out.add(e.getAsString());
      }
    }
    return out;
  }

  /** A class-API reply: the Result envelope around the data. */
  static void sendResult(HttpExchange ex, Object data) throws IOException {
    JsonObject result = new JsonObject();
    result.addProperty("success", true);
    result.add("data", GSON.toJsonTree(data));
    send(ex, 200, "application/json", GSON.toJson(result));
  }

  static void sendError(HttpExchange ex, int status, String code, String name) throws IOException {
    JsonObject body = new JsonObject();
    body.addProperty("error_code", code);
    body.addProperty("error_name", name);
    body.addProperty("method", ex.getRequestMethod());
    body.addProperty("path", ex.getRequestURI().getPath());
    send(ex, status, "application/json", GSON.toJson(body));
  }

  static void send(HttpExchange ex, int status, String type, String body) throws IOException {
    send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
  }

  static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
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
    /** Accounts by uid: {uid, account, password, phone_number, username, user_info, oauths}. */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** The last code sent to each phone, until it is used. */
    private final Map<String, String> codeByPhone = new HashMap<>();
    /** Third-party sign-ins not yet activated: oauth_ticket to {platform, nickname}; one use each. */
    private final Map<String, JsonObject> oauthTickets = new HashMap<>();
    private final java.util.Random random = new java.security.SecureRandom();
    private int nextUid = 20001;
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
        JsonObject account = a.deepCopy();
        account.remove("token");
        account.remove("signed_agreement_ids");
        account.add("oauths", new JsonArray());
        accounts.put(uid, account);
      }
      JsonObject extra = seed.getAsJsonObject("account_extra");
      if (extra != null && extra.has("oauth_tickets")) {
        for (Map.Entry<String, JsonElement> e : extra.getAsJsonObject("oauth_tickets").entrySet()) {
          oauthTickets.put(e.getKey(), e.getValue().getAsJsonObject());
        }
      }
    }

    /** A new account (no phone yet) for a third-party sign-in's ticket, or null for an unknown or used ticket. */
    synchronized JsonObject activate(String ticket) {
      JsonObject oauth = oauthTickets.remove(ticket);
      if (oauth == null) {
        return null;
      }
      String uid = String.valueOf(nextUid++);
      JsonObject a = new JsonObject();
      a.addProperty("uid", uid);
      a.addProperty("account", str(oauth, "platform") + "-" + uid);
      a.addProperty("password", "");
      a.addProperty("phone_number", "");
      a.addProperty("username", "");
      JsonObject info = new JsonObject();
      info.addProperty("id", Long.parseLong(uid));
      info.addProperty("nickname", str(oauth, "nickname"));
      a.add("user_info", info);
      JsonArray oauths = new JsonArray();
      oauths.add(str(oauth, "platform"));
      a.add("oauths", oauths);
      accounts.put(uid, a);
      signedByUid.put(uid, new HashSet<>());
      return a;
    }

    /** The phone bound to the account of this token ("" if none), or null for an unknown token. */
    public synchronized String phoneOfToken(String token) {
      JsonObject a = accountForToken(token);
      return a == null ? null : str(a, "phone_number");
    }

    /** The code last sent to this phone and not yet used, or null. */
    public synchronized String codeOf(String phone) {
      return codeByPhone.get(phone);
    }

    synchronized void sendCode(String phone) {
      codeByPhone.put(phone, String.format("%06d", random.nextInt(1000000)));
    }

    /** True, and the code is used up, if it is the one sent to this phone. */
    synchronized boolean useCode(String phone, String code) {
      if (code.isEmpty() || !code.equals(codeByPhone.get(phone))) {
        return false;
      }
      codeByPhone.remove(phone);
      return true;
    }

    /** The account with this phone; with create, a new account when there is none. */
    synchronized JsonObject accountForPhone(String phone, boolean create) {
      for (JsonObject a : accounts.values()) {
        if (!phone.isEmpty() && phone.equals(str(a, "phone_number"))) {
          return a;
        }
      }
      if (!create) {
        return null;
      }
      String uid = String.valueOf(nextUid++);
      JsonObject a = new JsonObject();
      a.addProperty("uid", uid);
      a.addProperty("account", phone);
      a.addProperty("password", "");
      a.addProperty("phone_number", phone);
      a.addProperty("username", "");
      JsonObject info = new JsonObject();
      info.addProperty("id", Long.parseLong(uid));
      info.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
      a.add("user_info", info);
      a.add("oauths", new JsonArray());
      accounts.put(uid, a);
      signedByUid.put(uid, new HashSet<>());
      return a;
    }

    /** The account whose account name, username or phone is this identity, or null. */
    synchronized JsonObject accountFor(String identity) {
      for (JsonObject a : accounts.values()) {
        if (!identity.isEmpty() && (identity.equals(str(a, "account")) || identity.equals(str(a, "username"))
            || identity.equals(str(a, "phone_number")))) {
          return a;
        }
      }
      return null;
    }

    synchronized JsonObject accountForToken(String authorization) {
      String uid = uidForToken(authorization);
      return uid == null ? null : accounts.get(uid);
    }

    /** The login result; the account keeps its live token, or gets a new one. */
    synchronized JsonObject login(JsonObject a) {
      String token = tokenByAccount.get(str(a, "account"));
      if (token == null) {
        token = "stand-in-token-" + str(a, "uid") + "-" + Integer.toHexString(random.nextInt());
        tokenByAccount.put(str(a, "account"), token);
        uidByToken.put(token, str(a, "uid"));
      }
      JsonObject result = new JsonObject();
      result.addProperty("token", token);
      result.add("auth", auth(a));
      result.add("user_info", userInfo(a));
      return result;
    }

    synchronized void logout(String authorization) {
      String uid = uidForToken(authorization);
      uidByToken.values().remove(uid);
      tokenByAccount.remove(str(accounts.get(uid), "account"));
    }

    synchronized JsonObject auth(JsonObject a) {
      JsonObject auth = new JsonObject();
      auth.addProperty("phone_number", str(a, "phone_number"));
      auth.addProperty("username", str(a, "username"));
      auth.addProperty("has_password", !str(a, "password").isEmpty());
      return auth;
    }

    synchronized JsonObject userInfo(JsonObject a) {
      return a.getAsJsonObject("user_info").deepCopy();
    }

    /** Applies the UpdateInformationVO fields sent (nickname, fullname, avatar_url, sex, birthday). */
    synchronized JsonObject changeInfo(JsonObject a, JsonObject update) {
      JsonObject info = a.getAsJsonObject("user_info");
      for (String key : new String[] {"nickname", "fullname", "avatar_url", "sex", "birthday"}) {
        if (update.has(key)) {
          info.add(key, update.get(key));
        }
      }
      return info.deepCopy();
    }

    synchronized JsonObject setPhone(JsonObject a, String phone) {
      a.addProperty("phone_number", phone);
      return auth(a);
    }

    synchronized void setPassword(JsonObject a, String password) {
      a.addProperty("password", password);
    }

    synchronized JsonArray bindStatus(JsonObject a) {
      JsonArray out = new JsonArray();
      String[][] platforms = {{"wechat", "微信"}, {"qq", "QQ"}};
      for (String[] p : platforms) {
        JsonObject status = new JsonObject();
        status.addProperty("name", p[1]);
        status.addProperty("is_bound", a.getAsJsonArray("oauths").contains(new com.google.gson.JsonPrimitive(p[0])));
        status.addProperty("nickname", "");
        out.add(status);
      }
      return out;
    }

    synchronized void unbind(JsonObject a, String platform) {
      a.getAsJsonArray("oauths").remove(new com.google.gson.JsonPrimitive(platform));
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
