/*
 * Stand-in endpoints of the live classroom (ClassApi): the class status with the IM tokens
 * (GET attendances/next/extends), entering a class, the voice-call token, saving a work
 * (POST lessons/works) and the evaluation of the teacher (feedback tags and feedbacks).
 * Seeded from the "classroom" key of seed.json: the teacher, the feedback tags, per phone the
 * class ("starts_in" seconds from server start; HAVING_CLASS once started, UPCOMING_CLASS
 * before) and per user id the IM tokens. A phone without a class gets a 422 Attendance-Not-Exist.
 * Once a student has entered, the teacher's side sends an im_heartbeat every 20 s through the IM
 * paths (ImRoutes), as the live class does, so the app does not report the connection lost.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ClassroomRoutes implements BackendStandIn.Routes {
  private final BackendStandIn.State state;
  private final JsonObject seed;
  private final Map<String, JsonObject> classes = new HashMap<>();
  private final List<String> entered = new ArrayList<>();
  private final Map<String, List<JsonObject>> works = new HashMap<>();
  private final Map<String, JsonObject> feedbacks = new HashMap<>();
  private final Set<String> heartbeats = new HashSet<>();
  private final ScheduledExecutorService teacher = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "classroom-teacher");
    t.setDaemon(true);
    return t;
  });
  /** The routes of the server last started (tests run one server per JVM). */
  public static volatile ClassroomRoutes current;

  ClassroomRoutes(JsonObject seed, BackendStandIn.State state) {
    this.state = state;
    this.seed = seed.getAsJsonObject("classroom");
    long now = System.currentTimeMillis() / 1000;
    for (Map.Entry<String, JsonElement> e : this.seed.getAsJsonObject("classes").entrySet()) {
      JsonObject c = e.getValue().getAsJsonObject().deepCopy();
      c.addProperty("time_slot", now + c.remove("starts_in").getAsLong());
      classes.put(e.getKey(), c);
    }
    current = this;
  }

  @Override
  public boolean handle(HttpExchange ex, String method, String path) throws IOException {
    String route = method + " " + path;
    if (!route.matches("GET /attendances/next/extends|POST /classroom/attendance/\\d+/enter|GET /tokens/chat/channel"
        + "|POST /lessons/works|GET /student/lessons/attendances/feedbacks/tags"
        + "|POST /student/lessons/attendances/\\d+/feedbacks")) {
      return false;
    }
    JsonObject account = state.accountForToken(ex.getRequestHeaders().getFirst("Authorization"));
    if (account == null) {
      BackendStandIn.sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
      return true;
    }
    String uid = account.get("uid").getAsString();
    synchronized (this) {
      if (route.equals("GET /attendances/next/extends")) {
        JsonObject c = classes.get(BackendStandIn.str(account, "phone_number"));
        if (c == null) {
          BackendStandIn.sendError(ex, 422, "Attendance-Not-Exist@Attendance-Service", "Attendance-Not-Exist@Attendance-Service");
          return true;
        }
        BackendStandIn.sendResult(ex, status(c, uid, "&" + ex.getRequestURI().getRawQuery() + "&"));
      } else if (path.endsWith("/enter")) {
        entered.add(path.split("/")[3]);
        if (heartbeats.add(uid)) {
          String send = "http://" + ex.getRequestHeaders().getFirst("Host") + "/im/teacher/send";
          teacher.scheduleAtFixedRate(() -> heartbeat(send, uid), 0, 20, TimeUnit.SECONDS);
        }
        BackendStandIn.sendResult(ex, null);
      } else if (path.equals("/tokens/chat/channel")) {
        JsonObject t = new JsonObject();
        t.addProperty("token", "voice-token-" + uid);
        BackendStandIn.sendResult(ex, t);
      } else if (path.equals("/lessons/works")) {
        works.computeIfAbsent(uid, k -> new ArrayList<>()).add(BackendStandIn.readBody(ex));
        BackendStandIn.sendResult(ex, null);
      } else if (path.endsWith("/tags")) {
        BackendStandIn.sendResult(ex, seed.get("feedback_tags"));
      } else {
        JsonObject f = BackendStandIn.readBody(ex);
        feedbacks.put(path.split("/")[4], f);
        BackendStandIn.sendResult(ex, f);
      }
    }
    return true;
  }

  /** {next, token}: the class with its state from the clock, and the student's tokens of the IM types asked ("&im_types=RC&..."). */
  private JsonObject status(JsonObject c, String uid, String imTypes) {
    JsonObject next = c.deepCopy();
    long now = System.currentTimeMillis() / 1000;
    long slot = next.get("time_slot").getAsLong();
    if (!next.has("state")) {
      next.addProperty("state", now >= slot ? "HAVING_CLASS" : "UPCOMING_CLASS");
    }
    next.addProperty("begin_time", Math.min(now, slot));
    JsonObject teacher = seed.getAsJsonObject("teacher");
    next.add("teacher_id", teacher.get("id"));
    next.add("teacher_sex", teacher.get("sex"));
    JsonArray info = new JsonArray();
    for (JsonElement t : seed.getAsJsonObject("im_tokens").getAsJsonArray(uid)) {
      if (imTypes.contains("&im_types=" + t.getAsJsonObject().get("platform").getAsString() + "&")) {
        info.add(t);
      }
    }
    JsonObject users = new JsonObject();
    JsonArray userInfo = new JsonArray();
    userInfo.add(teacher);
    users.add("user_info", userInfo);
    JsonObject tokens = new JsonObject();
    tokens.add("token_info", info);
    JsonObject token = new JsonObject();
    token.add("username", users);
    token.add("token", tokens);
    JsonObject out = new JsonObject();
    out.add("next", next);
    out.add("token", token);
    return out;
  }

  private static void heartbeat(String send, String uid) {
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(send).openConnection();
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      try (OutputStream out = c.getOutputStream()) {
        out.write(("{\"to\":\"" + uid + "\",\"type\":\"im_heartbeat\",\"value\":\"\"}").getBytes(StandardCharsets.UTF_8));
      }
      c.getInputStream().close();
    } catch (IOException e) {
      // the server is stopping
    }
  }

  /** The attendance ids this server was told the student entered, in order. */
  public synchronized List<String> entered() {
    return new ArrayList<>(entered);
  }

  /** The class served to this phone (the teacher's side may change its editor type). */
  public synchronized JsonObject classOf(String phone) {
    return classes.get(phone);
  }

  /** The works this user saved, [{ide_type, work_id, point_id, attendance_id}], oldest first. */
  public synchronized List<JsonObject> worksOf(String uid) {
    return new ArrayList<>(works.getOrDefault(uid, new ArrayList<>()));
  }

  /** The evaluation stored for this attendance, or null. */
  public synchronized JsonObject feedbackOf(String attendanceId) {
    return feedbacks.get(attendanceId);
  }
}
