/*
 * Stand-in endpoints of the medals (ClassApi: ranking rule, user medal details, monthly ranks per
 * task type, ranking notices and their mark-read, history ranks and certificates, medals to
 * display, and POST client/v3/tasks that records a completed medal task).
 * Seeded from the "medal" key of seed.json: "rule", "types" (task_type, name, medal), "others"
 * (the other students' monthly amounts per task type) and per phone number a student {"amounts":
 * {task_type: [total, monthly]}, "history": [{time, task_type, monthly_amount, rank}],
 * "notices": [{time, task_type, rank}]}. A phone not listed starts with no medals.
 * The first completion of a task (point, task type) adds one medal of its type, which
 * medals/display/v1 then hands out once. The ranking notices are answered and marked read by
 * the read call. Ranks 1 to 10 of a history month have a certificate (a PNG served here).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public final class MedalRoutes implements BackendStandIn.Routes {
  private static final int LEVEL_STEP = 5;
  private final BackendStandIn.State state;
  private final JsonObject medal;
  private final JsonObject students = new JsonObject();
  /** The tasks recorded as completed, as "phone point_id task_type content_type". */
  private final Set<String> completed = new HashSet<>();
  /** The routes of the server last started (tests run one server per JVM). */
  public static volatile MedalRoutes current;

  MedalRoutes(JsonObject seed, BackendStandIn.State state) {
    this.state = state;
    medal = seed.getAsJsonObject("medal").deepCopy();
    for (Map.Entry<String, JsonElement> e : medal.getAsJsonObject("students").entrySet()) {
      students.add(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
    }
    current = this;
  }

  /** Whether this phone's task of this type at this point was recorded as completed. */
  public synchronized boolean isCompleted(String phone, long pointId, String taskType, String contentType) {
    return completed.contains(phone + " " + pointId + " " + taskType + " " + contentType);
  }

  /** The ranking notices of this phone not read yet. */
  public synchronized int unreadNotices(String phone) {
    return student(phone).getAsJsonArray("notices").size();
  }

  @Override
  public boolean handle(HttpExchange ex, String method, String path) throws IOException {
    String route = method + " " + path;
    if (route.startsWith("GET /medal/certificates/")) {
      certificate(ex);
      return true;
    }
    if (!route.matches("GET /v2/(config/medal-ranking-rule|medals(/users/details|/ranks(/histories(/certificates)?)?)?)"
        + "|POST /v2/notifications/medal-ranking/read|GET /medals/display/v1|POST /client/v3/tasks")) {
      return false;
    }
    JsonObject account = state.accountForToken(ex.getRequestHeaders().getFirst("Authorization"));
    if (account == null) {
      BackendStandIn.sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
      return true;
    }
    String phone = BackendStandIn.str(account, "phone_number");
    String nickname = BackendStandIn.str(account.getAsJsonObject("user_info"), "nickname");
    String taskType = BackendStandIn.query(ex, "task_type");
    synchronized (this) {
      JsonObject s = student(phone);
      switch (path) {
        case "/v2/config/medal-ranking-rule":
          BackendStandIn.sendResult(ex, medal.get("rule"));
          break;
        case "/v2/medals/users/details": {
          JsonArray items = new JsonArray();
          for (JsonElement t : medal.getAsJsonArray("types")) {
            String type = t.getAsJsonObject().get("task_type").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("task_type", type);
            item.addProperty("medal_level", level(s, type));
            item.addProperty("amount", amount(s, type, 0));
            item.addProperty("monthly_amount", amount(s, type, 1));
            item.add("medal", medalOf(s, type));
            items.add(item);
          }
          JsonObject details = new JsonObject();
          details.add("items", items);
          BackendStandIn.sendResult(ex, details);
          break;
        }
        case "/v2/medals/ranks":
          BackendStandIn.sendResult(ex, ranks(s, taskType, nickname));
          break;
        case "/v2/notifications/medal-ranking/read": {
          JsonArray items = new JsonArray();
          for (JsonElement n : s.getAsJsonArray("notices")) {
            JsonObject item = n.getAsJsonObject().deepCopy();
            item.addProperty("medal_name", typeOf(item.get("task_type").getAsString()).get("name").getAsString());
            item.addProperty("nickname", nickname);
            item.addProperty("certificate_url", certificateUrl(ex, phone, item));
            items.add(item);
          }
          s.add("notices", new JsonArray());
          JsonObject reply = new JsonObject();
          reply.add("items", items);
          BackendStandIn.sendResult(ex, reply);
          break;
        }
        case "/v2/medals": {
          JsonArray types = new JsonArray();
          for (JsonElement t : medal.getAsJsonArray("types")) {
            JsonObject type = new JsonObject();
            type.add("name", t.getAsJsonObject().get("name"));
            type.add("task_type", t.getAsJsonObject().get("task_type"));
            types.add(type);
          }
          BackendStandIn.sendResult(ex, types);
          break;
        }
        case "/v2/medals/ranks/histories": {
          JsonArray items = new JsonArray();
          for (JsonElement h : s.getAsJsonArray("history")) {
            JsonObject item = h.getAsJsonObject();
            if (item.get("task_type").getAsString().equals(taskType)) {
              JsonObject copy = item.deepCopy();
              copy.addProperty("has_certificate", hasCertificate(item));
              items.add(copy);
            }
          }
          JsonObject reply = new JsonObject();
          reply.add("items", items);
          BackendStandIn.sendResult(ex, reply);
          break;
        }
        case "/v2/medals/ranks/histories/certificates": {
          String time = BackendStandIn.query(ex, "time");
          for (JsonElement h : s.getAsJsonArray("history")) {
            JsonObject item = h.getAsJsonObject().deepCopy();
            if (item.get("task_type").getAsString().equals(taskType) && item.get("time").getAsString().equals(time)
                && hasCertificate(item)) {
              item.addProperty("medal_name", typeOf(taskType).get("name").getAsString());
              item.addProperty("nickname", nickname);
              item.addProperty("certificate_url", certificateUrl(ex, phone, item));
              BackendStandIn.sendResult(ex, item);
              return true;
            }
          }
          BackendStandIn.sendError(ex, 404, "CERTIFICATE_NOT_FOUND", "no certificate for " + taskType + " " + time);
          break;
        }
        case "/medals/display/v1": {
          JsonObject reply = new JsonObject();
          reply.add("items", s.getAsJsonArray("display"));
          s.add("display", new JsonArray());
          BackendStandIn.sendResult(ex, reply);
          break;
        }
        default: {
          JsonObject body = BackendStandIn.readBody(ex);
          String type = BackendStandIn.str(body, "task_type");
          if (typeOf(type) == null || !body.has("point_id")) {
            BackendStandIn.sendError(ex, 422, "TASK_INVALID", "unknown task_type or no point_id");
            break;
          }
          if (completed.add(phone + " " + body.get("point_id").getAsLong() + " " + type + " "
              + BackendStandIn.str(body, "content_type"))) {
            JsonObject amounts = s.getAsJsonObject("amounts");
            JsonArray won = new JsonArray();
            won.add(amount(s, type, 0) + 1);
            won.add(amount(s, type, 1) + 1);
            amounts.add(type, won);
            JsonObject item = new JsonObject();
            item.addProperty("completed_amount", amount(s, type, 0));
            item.add("medal", medalOf(s, type));
            s.getAsJsonArray("display").add(item);
          }
          BackendStandIn.sendResult(ex, null);
        }
      }
    }
    return true;
  }

  private JsonObject student(String phone) {
    if (!students.has(phone)) {
      students.add(phone, new JsonObject());
    }
    JsonObject s = students.getAsJsonObject(phone);
    for (String k : new String[] {"history", "notices", "display"}) {
      if (!s.has(k)) {
        s.add(k, new JsonArray());
      }
    }
    if (!s.has("amounts")) {
      s.add("amounts", new JsonObject());
    }
    return s;
  }

  private JsonObject typeOf(String taskType) {
    for (JsonElement t : medal.getAsJsonArray("types")) {
      if (t.getAsJsonObject().get("task_type").getAsString().equals(taskType)) {
        return t.getAsJsonObject();
      }
    }
    return null;
  }

  /** index 0: all medals of the type; 1: this month's. */
  private static int amount(JsonObject s, String type, int index) {
    JsonObject amounts = s.getAsJsonObject("amounts");
    return amounts.has(type) ? amounts.getAsJsonArray(type).get(index).getAsInt() : 0;
  }

  /** One level per LEVEL_STEP medals, from level 1, up to the type's max_level. */
  private int level(JsonObject s, String type) {
    return Math.min(typeOf(type).get("max_level").getAsInt(), 1 + amount(s, type, 0) / LEVEL_STEP);
  }

  private JsonObject medalOf(JsonObject s, String type) {
    JsonObject m = typeOf(type).getAsJsonObject("medal").deepCopy();
    int level = level(s, type);
    boolean hasNext = level < typeOf(type).get("max_level").getAsInt();
    m.addProperty("task_type", type);
    m.addProperty("name", typeOf(type).get("name").getAsString());
    m.addProperty("level", level);
    m.addProperty("has_next_medal", hasNext);
    m.addProperty("next_medal_level", hasNext ? level + 1 : level);
    m.addProperty("upgrade_need_num", hasNext ? level * LEVEL_STEP - amount(s, type, 0) : 0);
    return m;
  }

  /** This month's list of the type: the other students and this one, most medals first. */
  private JsonObject ranks(JsonObject s, String type, String nickname) {
    List<JsonObject> rows = new ArrayList<>();
    JsonObject others = medal.getAsJsonObject("others");
    if (others.has(type)) {
      for (JsonElement o : others.getAsJsonArray(type)) {
        rows.add(o.getAsJsonObject().deepCopy());
      }
    }
    JsonObject me = new JsonObject();
    me.addProperty("nickname", nickname);
    me.addProperty("monthly_amount", amount(s, type, 1));
    me.addProperty("avatar_url", "");
    if (amount(s, type, 1) > 0) {
      rows.add(me);
    }
    rows.sort((a, b) -> b.get("monthly_amount").getAsInt() - a.get("monthly_amount").getAsInt());
    JsonArray list = new JsonArray();
    int myRank = 0;
    for (int i = 0; i < rows.size() && i < 10; i++) {
      rows.get(i).addProperty("rank", i + 1);
      list.add(rows.get(i));
      myRank = rows.get(i) == me ? i + 1 : myRank;
    }
    JsonObject user = new JsonObject();
    user.addProperty("rank", myRank);
    user.addProperty("nickname", nickname);
    user.addProperty("monthly_amount", amount(s, type, 1));
    user.addProperty("join_rank_amount", rows.size() < 10 ? 1 : Math.max(1, rows.get(9).get("monthly_amount").getAsInt() + 1));
    JsonObject top = new JsonObject();
    top.addProperty("rank_time", medal.get("month").getAsString());
    top.addProperty("rank_title", medal.get("month").getAsString() + " " + typeOf(type).get("name").getAsString() + "排行榜");
    top.add("user", user);
    top.add("ranking_list", list);
    return top;
  }

  private static boolean hasCertificate(JsonObject item) {
    int rank = item.get("rank").getAsInt();
    return rank >= 1 && rank <= 10;
  }

  private static String certificateUrl(HttpExchange ex, String phone, JsonObject item) {
    return "http://" + ex.getRequestHeaders().getFirst("Host") + "/medal/certificates/" + phone + "/"
        + item.get("task_type").getAsString() + "/" + item.get("time").getAsString() + ".png";
  }

  /** A plain certificate picture: a gold frame on white. */
  private static void certificate(HttpExchange ex) throws IOException {
    BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(new Color(0xF5C542));
    g.fillRect(0, 0, 320, 200);
    g.setColor(Color.WHITE);
    g.fillRect(12, 12, 296, 176);
    g.dispose();
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    BackendStandIn.send(ex, 200, "image/png", png.toByteArray());
  }
}
