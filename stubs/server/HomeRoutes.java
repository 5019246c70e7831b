/*
 * Stand-in endpoints of the home screen (ClassApi: user type, homepage cards, card info, unread
 * notices, creation-activity read, device upload) and of the time server TimeSync asks.
 * Seeded from the "home" key of seed.json: per phone number a student {student_type,
 * service_model, is_community_user, left, right, unread}; a phone not listed is a VISITOR with
 * the landing pages. An attendance's time_slot is seeded as "starts_in" seconds from server
 * start; its state is computed from the clock unless seeded ("CANCELED", "ABSENT_CLASS"). A card's
 * tasks are answered with the subject_id and point_id of its class.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class HomeRoutes implements BackendStandIn.Routes {
  private static final long CLASS_LENGTH = 60 * 60;
  private final BackendStandIn.State state;
  private final JsonObject students = new JsonObject();
  private final JsonArray landingPages;
  private final JsonArray extendRocket;
  private final Map<String, JsonObject> devices = new HashMap<>();
  /** The routes of the server last started (tests run one server per JVM), for tests to move a class. */
  public static volatile HomeRoutes current;

  HomeRoutes(JsonObject seed, BackendStandIn.State state) {
    this.state = state;
    JsonObject home = seed.getAsJsonObject("home");
    long now = System.currentTimeMillis() / 1000;
    for (Map.Entry<String, JsonElement> e : home.getAsJsonObject("students").entrySet()) {
      JsonObject s = e.getValue().getAsJsonObject().deepCopy();
      for (String side : new String[] {"left", "right"}) {
        JsonObject card = s.has(side) ? s.getAsJsonObject(side) : null;
        JsonObject a = card != null && card.has("card_info") ? card.getAsJsonObject("card_info").getAsJsonObject("attendance") : null;
        if (a != null) {
          a.addProperty("time_slot", now + a.remove("starts_in").getAsLong());
        }
      }
      students.add(e.getKey(), s);
    }
    landingPages = home.getAsJsonArray("landing_page");
    extendRocket = home.getAsJsonArray("extend_rocket");
    current = this;
  }

  /** Moves the right card's class of this phone's student to start in startsIn s; state null: from the clock. */
  public synchronized void moveClass(String phone, long startsIn, String state) {
    JsonObject a = students.getAsJsonObject(phone).getAsJsonObject("right").getAsJsonObject("card_info")
        .getAsJsonObject("attendance");
    a.addProperty("time_slot", System.currentTimeMillis() / 1000 + startsIn);
    a.remove("state");
    if (state != null) {
      a.addProperty("state", state);
    }
  }

  @Override
  public boolean handle(HttpExchange ex, String method, String path) throws IOException {
    String route = method + " " + path;
        if (route.equals("GET /time/current")) {
      JsonObject t = new JsonObject();
      t.addProperty("now", System.currentTimeMillis());
      BackendStandIn.send(ex, 200, "application/json", BackendStandIn.GSON.toJson(t));
      return true;
    }
    if (!route.matches("GET /client/v3/(user-type|homepage/v1.*)|GET /notifications/homepage/unread"
        + "|POST /v2/notifications/simple/read|POST /devices|GET /config/extend-rocket")) {
      return false;
    }
    JsonObject account = state.accountForToken(ex.getRequestHeaders().getFirst("Authorization"));
    if (account == null) {
      BackendStandIn.sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
      return true;
    }
    synchronized (this) {
      JsonObject s = student(account);
      switch (route) {
        case "GET /client/v3/user-type": {
          JsonObject t = new JsonObject();
          t.add("student_id", account.getAsJsonObject("user_info").get("id"));
          for (String k : new String[] {"student_type", "is_community_user", "service_model"}) {
            t.add(k, s.get(k));
          }
          BackendStandIn.sendResult(ex, t);
          break;
        }
        case "GET /client/v3/homepage/v1":
          BackendStandIn.sendResult(ex, homeCard(s, ex.getRequestHeaders().getFirst("Host"), BackendStandIn.str(account, "phone_number")));
          break;
        case "GET /client/v3/homepage/v1/card-info/left":
        case "GET /client/v3/homepage/v1/card-info/right": {
          String side = path.endsWith("left") ? "left" : "right";
          JsonObject card = s.has(side) ? s.getAsJsonObject(side) : new JsonObject();
          JsonObject more = new JsonObject();
          JsonArray tasks = card.has("tasks") ? card.getAsJsonArray("tasks").deepCopy() : new JsonArray();
          JsonObject a = card.has("card_info") ? card.getAsJsonObject("card_info").getAsJsonObject("attendance") : null;
          for (JsonElement t : tasks) { // each task names the subject and point of its card's class
            for (String k : new String[] {"subject_id", "point_id"}) t.getAsJsonObject().add(k, a == null ? null : a.get(k));
          }
          more.add("tasks", tasks);
          if (card.has("trainer_treasure")) {
            more.add("trainer_treasure", card.get("trainer_treasure"));
          }
          BackendStandIn.sendResult(ex, more);
          break;
        }
        case "GET /notifications/homepage/unread": {
          JsonObject unread = new JsonObject();
          JsonObject flags = s.getAsJsonObject("unread");
          for (String k : new String[] {"banner", "medal_ranking", "creation_activity"}) {
            JsonObject item = new JsonObject();
            item.addProperty("id", 1);
            item.addProperty("is_unread", flags.has(k) && flags.get(k).getAsBoolean());
            unread.add(k, item);
          }
          BackendStandIn.sendResult(ex, unread);
          break;
        }
        case "POST /v2/notifications/simple/read": {
          String type = BackendStandIn.readBody(ex).get("type").getAsString();
          s.getAsJsonObject("unread").addProperty(type, false);
          BackendStandIn.sendResult(ex, null);
          break;
        }
        case "POST /devices":
          devices.put(account.get("uid").getAsString(), BackendStandIn.readBody(ex));
          BackendStandIn.sendResult(ex, null);
          break;
        case "GET /config/extend-rocket":
          BackendStandIn.sendResult(ex, extendRocket);
          break;
        default:
          BackendStandIn.sendError(ex, 404, "NOT_FOUND", "no such home path");
      }
    }
    return true;
  }

  /** The student of this account; a phone not seeded is a new visitor. */
  private JsonObject student(JsonObject account) {
    String phone = account.has("phone_number") ? account.get("phone_number").getAsString() : "";
    if (!students.has(phone)) {
      JsonObject s = new JsonObject();
      s.addProperty("student_type", "VISITOR");
      s.addProperty("is_community_user", false);
      s.addProperty("service_model", 1);
      s.add("unread", new JsonObject());
      students.add(phone, s);
    }
    return students.getAsJsonObject(phone);
  }

  /** The device info last uploaded by this user, or null. */
  public synchronized JsonObject deviceOf(String uid) {
    return devices.get(uid);
  }

  private JsonObject homeCard(JsonObject s, String host, String phone) {
    JsonObject card = new JsonObject();
    if (s.get("student_type").getAsString().equals("VISITOR")) {
      card.add("landing_page", landingPages);
      JsonObject clue = new JsonObject();
      clue.addProperty("url", "http://" + host + "/pages/agreement.html");
      card.add("clue_course_page", clue);
      return card;
    }
    for (String side : new String[] {"left", "right"}) {
      if (!s.has(side)) {
        continue;
      }
      JsonObject c = s.getAsJsonObject(side).deepCopy();
      c.remove("tasks");
      c.remove("trainer_treasure");
      JsonObject booked = ScheduleRoutes.current == null ? null : ScheduleRoutes.current.nextBooking(phone);
      if (c.has("position") && booked != null) { // a class booked through ScheduleRoutes replaces "no booking"
        c.remove("position");
        c.add("card_info", new JsonObject());
        c.getAsJsonObject("card_info").add("attendance", booked);
      }
      if (c.has("card_info")) {
        JsonObject a = c.getAsJsonObject("card_info").getAsJsonObject("attendance");
        if (!a.has("state")) {
          a.addProperty("state", stateAt(a.get("time_slot").getAsLong()));
        }
      }
      card.add(side, c);
    }
    return card;
  }

  /** WAITING_CLASS until 5 min before, UPCOMING_CLASS until the end, then FINISH_CLASS. */
  private static String stateAt(long timeSlot) {
    long diff = timeSlot - System.currentTimeMillis() / 1000;
    return diff > 5 * 60 ? "WAITING_CLASS" : diff > -CLASS_LENGTH ? "UPCOMING_CLASS" : "FINISH_CLASS";
  }
}
