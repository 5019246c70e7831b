/*
 * The IM servers' part of the backend stand-in (RongCloud and Huanxin): the stand-in SDKs in
 * io.rong and com.hyphenate connect, send and pull through these paths (see ImWire), and the
 * teacher's side of the conversation is served here too: the teacher sends a message to a student
 * and reads what the student sent; the teacher's voice-call hang-up leaves the voice channel (the
 * io.agora.rtc stand-in reports it). State seeded from seed.json's "im" key.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ImRoutes implements BackendStandIn.Routes {

  static final String RONG = "rongyun";
  static final String HUANXIN = "huanxin";

  /** Engine credentials: RongCloud token to user id; Huanxin user name to password and user id. */
  private final Map<String, String> uidByRongToken = new HashMap<>();
  private final Map<String, String[]> huanxinUsers = new HashMap<>();
  private final String teacherId;
  /** Sessions online, as "engine:user"; sessions kicked by another device until they pull. */
  private final Set<String> online = new HashSet<>();
  private final Set<String> kicked = new HashSet<>();
  /** Messages waiting for "engine:user", in the engine's wire form. */
  private final Map<String, List<JsonObject>> inbox = new HashMap<>();
  /** What the students sent, by message id (both engines carry each message once). */
  private final Map<String, JsonObject> fromStudents = new LinkedHashMap<>();
  /** The conversation, oldest first, in the history query's item form. */
  private final List<JsonObject> history = new ArrayList<>();

  private final BackendStandIn.State state;
  private final Set<String> uploadTokens = new HashSet<>();
  /** Uploaded files by key. */
  private final Map<String, byte[]> files = new HashMap<>();

  /** The routes of the server last started (tests run one server per JVM). */
  public static volatile ImRoutes current;

  ImRoutes(JsonObject seed, BackendStandIn.State state) {
    current = this;
    this.state = state;
    JsonObject im = seed.getAsJsonObject("im");
    teacherId = im.get("teacher_id").getAsString();
    for (JsonElement e : im.getAsJsonArray("users")) {
      JsonObject u = e.getAsJsonObject();
      String uid = u.get("uid").getAsString();
      uidByRongToken.put(u.get("rong_token").getAsString(), uid);
      huanxinUsers.put(u.get("hx_user").getAsString(), new String[] {u.get("hx_password").getAsString(), uid});
    }
  }

  /** Drops the messages still waiting for sessions that went offline before they pulled them. */
  public synchronized void dropWaiting() {
    inbox.clear();
  }

  @Override
  public synchronized boolean handle(HttpExchange ex, String method, String path) throws IOException {
    if (path.equals("/tokens/file-upload/qiniu")) {
      // An upload token for the IM image/voice bucket; files are served back under /im/files/.
      if (state.accountForToken(ex.getRequestHeaders().getFirst("authorization")) == null) {
        BackendStandIn.sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
        return true;
      }
      String token = "upload-" + UUID.randomUUID();
      uploadTokens.add(token);
      JsonObject data = new JsonObject();
      data.addProperty("token", token);
      data.addProperty("domain", "http://" + ex.getRequestHeaders().getFirst("Host") + "/im/files");
      BackendStandIn.sendResult(ex, data);
      return true;
    }
    if (path.equals("/im/upload")) {
      // The storage host (octopus.uploadUrl): multipart token, key, file; answers {key}.
      Map<String, byte[]> parts = multipart(ex);
      if (!uploadTokens.contains(new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8))
          || !parts.containsKey("file")) {
        BackendStandIn.sendError(ex, 401, "BAD_UPLOAD", "unknown upload token or no file");
        return true;
      }
      String key = new String(parts.get("key"), StandardCharsets.UTF_8);
      files.put(key, parts.get("file"));
      BackendStandIn.send(ex, 200, "application/json", "{\"key\":" + BackendStandIn.GSON.toJson(key) + "}");
      return true;
    }
    if (path.startsWith("/im/files/")) {
      byte[] file = files.get(java.net.URLDecoder.decode(path.substring("/im/files/".length()), "UTF-8"));
      if (file == null) {
        BackendStandIn.sendError(ex, 404, "NOT_FOUND", "no such file");
        return true;
      }
      ex.sendResponseHeaders(200, file.length);
      try (java.io.OutputStream out = ex.getResponseBody()) {
        out.write(file);
      }
      return true;
    }
    if (path.equals("/student/im/message/query")) {
      // The account's conversation, newest first, {limit, page}: {items}.
      JsonObject account = state.accountForToken(ex.getRequestHeaders().getFirst("authorization"));
      if (account == null) {
        BackendStandIn.sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
        return true;
      }
      JsonObject q = BackendStandIn.readBody(ex);
      int limit = q.has("limit") ? q.get("limit").getAsInt() : 20;
      int skip = (Math.max(q.has("page") ? q.get("page").getAsInt() : 1, 1) - 1) * limit;
      JsonArray items = new JsonArray();
      for (int i = history.size() - 1; i >= 0 && items.size() < limit; i--) {
        JsonObject h = history.get(i);
        String uid = str(account, "uid");
        if ((uid.equals(str(h, "from")) || uid.equals(str(h, "to"))) && skip-- <= 0) {
          items.add(h);
        }
      }
      JsonObject data = new JsonObject();
      data.add("items", items);
      BackendStandIn.sendResult(ex, data);
      return true;
    }
    if (!path.startsWith("/im/")) {
      return false;
    }
    JsonObject body = method.equals("POST") ? BackendStandIn.readBody(ex) : new JsonObject();
    String engine = str(body, "engine");
    switch (path) {
      case "/im/connect": {
        String uid = null;
        if (RONG.equals(engine)) {
          uid = uidByRongToken.get(str(body, "token"));
        } else if (HUANXIN.equals(engine)) {
          String[] u = huanxinUsers.get(str(body, "user"));
          uid = u != null && u[0].equals(str(body, "password")) ? u[1] : null;
        }
        if (uid == null) {
          BackendStandIn.sendError(ex, 401, "IM_AUTH_FAILED", "unknown token or user/password");
          return true;
        }
        online.add(engine + ":" + uid);
        kicked.remove(engine + ":" + uid);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", uid);
        BackendStandIn.sendResult(ex, data);
        return true;
      }
      case "/im/disconnect":
        online.remove(engine + ":" + str(body, "from"));
        BackendStandIn.sendResult(ex, new JsonObject());
        return true;
      case "/im/send": {
        String from = str(body, "from");
        if (!online.contains(engine + ":" + from)) {
          BackendStandIn.sendError(ex, 403, "IM_NOT_CONNECTED", "not connected");
          return true;
        }
        JsonObject m = RONG.equals(engine) ? fromRong(body) : fromHuanxin(body);
        m.addProperty("from", from);
        m.addProperty("to", str(body, "to"));
        if (fromStudents.putIfAbsent(str(m, "id"), m) == null && m.get("content").isJsonObject()) {
          keep(str(m, "id"), str(m, "type"), m.getAsJsonObject("content").get("value"), from, str(body, "to"));
        }
        BackendStandIn.sendResult(ex, new JsonObject());
        return true;
      }
      case "/im/pull": {
        String key = BackendStandIn.query(ex, "engine") + ":" + BackendStandIn.query(ex, "user");
        JsonObject data = new JsonObject();
        data.addProperty("kicked", kicked.remove(key));
        JsonArray list = new JsonArray();
        List<JsonObject> waiting = inbox.remove(key);
        if (waiting != null && online.contains(key)) {
          waiting.forEach(list::add);
        } else if (waiting != null) {
          inbox.put(key, waiting);
        }
        data.add("messages", list);
        BackendStandIn.sendResult(ex, data);
        return true;
      }
      case "/im/teacher/send": {
        // {to, type, value[, id]}: delivered to the student through each engine.
        String id = str(body, "id").isEmpty() ? UUID.randomUUID().toString() : str(body, "id");
        JsonObject content = new JsonObject();
        content.addProperty("type", str(body, "type"));
        content.add("value", body.get("value"));
        JsonObject envelope = new JsonObject();
        envelope.addProperty("id", id);
        envelope.addProperty("type", str(body, "type"));
        envelope.add("content", content);
        envelope.addProperty("sentTime", System.currentTimeMillis());
        String to = str(body, "to");
        JsonObject rong = new JsonObject();
        rong.addProperty("from", teacherId);
        rong.addProperty("to", to);
        rong.addProperty("text", BackendStandIn.GSON.toJson(envelope));
        rong.addProperty("extra", str(body, "type"));
        inbox.computeIfAbsent(RONG + ":" + to, k -> new ArrayList<>()).add(rong);
        JsonObject ext = new JsonObject();
        ext.addProperty("id", id);
        ext.addProperty("extra", str(body, "type"));
        ext.addProperty("content", BackendStandIn.GSON.toJson(content));
        ext.addProperty("sentTime", envelope.get("sentTime").getAsLong());
        JsonObject hx = new JsonObject();
        hx.addProperty("from", teacherId);
        hx.addProperty("to", to);
        hx.add("ext", ext);
        inbox.computeIfAbsent(HUANXIN + ":" + to, k -> new ArrayList<>()).add(hx);
        keep(id, str(body, "type"), body.get("value"), teacherId, to);
        if (str(body, "type").equals("real_time_call_message") && str(body, "value").equals("hang_up")) {
          io.agora.rtc.RtcEngine.remoteUserLeft(Integer.parseInt(teacherId)); // the teacher leaves the voice channel
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        BackendStandIn.sendResult(ex, data);
        return true;
      }
      case "/im/teacher/kick":
        // Another device logged in as the student: each online session is told once.
        for (String e : new String[] {RONG, HUANXIN}) {
          if (online.remove(e + ":" + str(body, "to"))) {
            kicked.add(e + ":" + str(body, "to"));
          }
        }
        BackendStandIn.sendResult(ex, new JsonObject());
        return true;
      case "/im/teacher/received": {
        // What the student sent: [{id, type, content, from, to}], oldest first.
        String from = BackendStandIn.query(ex, "from");
        JsonArray list = new JsonArray();
        for (JsonObject m : fromStudents.values()) {
          if (from.isEmpty() || from.equals(str(m, "from"))) {
            list.add(m);
          }
        }
        BackendStandIn.sendResult(ex, list);
        return true;
      }
      default:
        return false;
    }
  }

  private void keep(String id, String type, JsonElement value, String from, String to) {
    JsonObject h = new JsonObject();
    h.addProperty("id", id);
    h.addProperty("msg_id", id);
    h.addProperty("msg_type", type);
    h.addProperty("content", value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
    h.addProperty("from", from);
    h.addProperty("to", to);
    h.addProperty("is_teacher", from.equals(teacherId));
    h.addProperty("created_at", System.currentTimeMillis());
    history.add(h);
  }

  /** RongCloud carries the whole envelope {id, type, content, sentTime} as the text. */
  private static JsonObject fromRong(JsonObject body) {
    JsonObject envelope = JsonParser.parseString(str(body, "text")).getAsJsonObject();
    JsonObject m = new JsonObject();
    m.add("id", envelope.get("id"));
    m.add("type", envelope.get("type"));
    m.add("content", envelope.get("content"));
    return m;
  }

  /** Huanxin carries id, type ("extra") and the body JSON ("content") as attributes. */
  private static JsonObject fromHuanxin(JsonObject body) {
    JsonObject ext = body.getAsJsonObject("ext");
    JsonObject m = new JsonObject();
    m.addProperty("id", str(ext, "id"));
    m.addProperty("type", str(ext, "extra"));
    m.add("content", JsonParser.parseString(str(ext, "content")));
    return m;
  }

  /** The parts of a multipart/form-data body by name. */
  private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    byte[] body = ex.getRequestBody().readAllBytes();
    Map<String, byte[]> parts = new HashMap<>();
    if (type == null || !type.contains("boundary=")) {
      return parts;
    }
    String text = new String(body, StandardCharsets.ISO_8859_1);
    String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
    for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
      int headerEnd = part.indexOf("\r\n\r\n");
      int nameAt = part.indexOf("name=\"");
      if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
        continue;
      }
      String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
      String value = part.substring(headerEnd + 4, part.length() - 2);
      parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
    }
    return parts;
  }

  private static String str(JsonObject o, String key) {
    JsonElement e = o == null ? null : o.get(key);
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }
}
