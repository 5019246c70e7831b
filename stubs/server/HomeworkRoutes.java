/*
 * Stand-in endpoints of the after-class homework (ClassApi getHomeworks,
 * getHomeworkDetails, commitHomework). Seeded from the "homework" key of seed.json:
 * {"points": [{subject_id, point_id, ide_type, name, page_title, homeworks: [{id, name, finished?,
 * locked?, description, goal, description_resources, explain_resources, hints, work_url?}]}]}.
 * GET homeworks?subject_id&point_id -> {point, page_title, homeworks[{id, name, is_lock, is_finished}]};
 * a homework is locked when seeded so or when the one before it is not finished.
 * GET homeworks/{id}?subject_id&point_id -> the homework's details with work_id, the account's last
 * saved or submitted work (0: none). POST homeworks {ide_type, stand_id, homework_id,
 * is_submit_by_user, point_id, subject_id} keeps the work for the account (422 WORK_REQUIRED without a
 * work id, 404 for an unknown homework, 409 HOMEWORK_LOCKED); a submit by the user also finishes it.
 * Seeded media paths in the details are answered as URLs on this server.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class HomeworkRoutes implements BackendStandIn.Routes {
  private final BackendStandIn.State state;
  private final JsonArray points;
  /** "uid/homework id" to the works posted for it, oldest first: {stand_id, ide_type, is_submit_by_user}. */
  private final Map<String, JsonArray> works = new HashMap<>();
  /** "uid/homework id" of the homeworks the account submitted. */
  private final Set<String> finished = new HashSet<>();
  /** The routes of the server last started (tests run one server per JVM), for tests to read the works. */
  public static volatile HomeworkRoutes current;

  HomeworkRoutes(JsonObject seed, BackendStandIn.State state) {
    this.state = state;
    points = seed.has("homework") ? seed.getAsJsonObject("homework").getAsJsonArray("points") : new JsonArray();
    current = this;
  }

  /** The works the account of uid posted for the homework, oldest first. */
  public synchronized JsonArray works(String uid, int homeworkId) {
    return works.getOrDefault(uid + "/" + homeworkId, new JsonArray()).deepCopy();
  }

  @Override
  public boolean handle(HttpExchange ex, String method, String path) throws IOException {
    if (!path.equals("/homeworks") && !path.startsWith("/homeworks/")) return false;
    JsonObject account = state.accountForToken(ex.getRequestHeaders().getFirst("Authorization"));
    if (account == null) {
      BackendStandIn.sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
      return true;
    }
    String uid = BackendStandIn.str(account, "uid");
    synchronized (this) {
      if (method.equals("POST") && path.equals("/homeworks")) {
        JsonObject body = BackendStandIn.readBody(ex);
        JsonObject point = point(BackendStandIn.str(body, "subject_id"), BackendStandIn.str(body, "point_id"));
        int index = indexOf(point, BackendStandIn.str(body, "homework_id"));
        if (index < 0) {
          BackendStandIn.sendError(ex, 404, "HOMEWORK_NOT_FOUND", "no such homework");
        } else if (isLocked(uid, point, index)) {
          BackendStandIn.sendError(ex, 409, "HOMEWORK_LOCKED", "the homework is locked");
        } else if (!body.has("stand_id") || body.get("stand_id").getAsLong() <= 0) {
          BackendStandIn.sendError(ex, 422, "WORK_REQUIRED", "stand_id must name a saved work");
        } else {
          String key = uid + "/" + BackendStandIn.str(body, "homework_id");
          JsonObject work = new JsonObject();
          for (String k : new String[] {"stand_id", "ide_type", "is_submit_by_user"}) work.add(k, body.get(k));
          works.computeIfAbsent(key, k -> new JsonArray()).add(work);
          if (body.get("is_submit_by_user").getAsBoolean()) finished.add(key);
          BackendStandIn.sendResult(ex, null);
        }
        return true;
      }
      if (!method.equals("GET")) return false;
      JsonObject point = point(BackendStandIn.query(ex, "subject_id"), BackendStandIn.query(ex, "point_id"));
      if (path.equals("/homeworks")) {
        if (point == null) {
          BackendStandIn.sendError(ex, 404, "POINT_NOT_FOUND", "no homework for this point");
          return true;
        }
        JsonObject resp = new JsonObject();
        JsonObject p = new JsonObject();
        p.add("id", point.get("point_id"));
        p.add("ide_type", point.get("ide_type"));
        p.add("name", point.get("name"));
        resp.add("point", p);
        resp.add("page_title", point.get("page_title"));
        JsonArray list = new JsonArray();
        JsonArray homeworks = point.getAsJsonArray("homeworks");
        for (int i = 0; i < homeworks.size(); i++) {
          JsonObject h = homeworks.get(i).getAsJsonObject();
          JsonObject item = new JsonObject();
          item.add("id", h.get("id"));
          item.add("name", h.get("name"));
          item.addProperty("is_lock", isLocked(uid, point, i));
          item.addProperty("is_finished", isFinished(uid, h));
          list.add(item);
        }
        resp.add("homeworks", list);
        BackendStandIn.sendResult(ex, resp);
        return true;
      }
      int index = indexOf(point, path.substring("/homeworks/".length()));
      if (index < 0 || isLocked(uid, point, index)) {
        BackendStandIn.sendError(ex, index < 0 ? 404 : 409, index < 0 ? "HOMEWORK_NOT_FOUND" : "HOMEWORK_LOCKED",
            "no open homework with this id");
        return true;
      }
      JsonObject details = point.getAsJsonArray("homeworks").get(index).getAsJsonObject().deepCopy();
      details.remove("locked");
      details.remove("finished");
      absolute(details, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
      JsonArray posted = works.get(uid + "/" + BackendStandIn.str(details, "id"));
      details.add("work_id", posted == null ? new com.google.gson.JsonPrimitive(0)
          : posted.get(posted.size() - 1).getAsJsonObject().get("stand_id"));
      BackendStandIn.sendResult(ex, details);
      return true;
    }
  }

  /** Seeded media paths ("files/x.png", "videos/y.mp4") become URLs on this server. */
  private static void absolute(JsonElement e, String base) {
    if (e.isJsonArray()) {
      for (JsonElement item : e.getAsJsonArray()) absolute(item, base);
    } else if (e.isJsonObject()) {
      for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
        if (m.getKey().endsWith("_url") && m.getValue().isJsonPrimitive() && !m.getValue().getAsString().startsWith("http")) {
          m.setValue(new com.google.gson.JsonPrimitive(base + m.getValue().getAsString()));
        } else {
          absolute(m.getValue(), base);
        }
      }
    }
  }

  private JsonObject point(String subjectId, String pointId) {
    for (JsonElement e : points) {
      JsonObject p = e.getAsJsonObject();
      if (BackendStandIn.str(p, "subject_id").equals(subjectId) && BackendStandIn.str(p, "point_id").equals(pointId)) {
        return p;
      }
    }
    return null;
  }

  private static int indexOf(JsonObject point, String homeworkId) {
    JsonArray homeworks = point == null ? new JsonArray() : point.getAsJsonArray("homeworks");
    for (int i = 0; i < homeworks.size(); i++) {
      if (BackendStandIn.str(homeworks.get(i).getAsJsonObject(), "id").equals(homeworkId)) return i;
    }
    return -1;
  }

  private boolean isFinished(String uid, JsonObject homework) {
    return (homework.has("finished") && homework.get("finished").getAsBoolean())
        || finished.contains(uid + "/" + BackendStandIn.str(homework, "id"));
  }

  private boolean isLocked(String uid, JsonObject point, int index) {
    JsonArray homeworks = point.getAsJsonArray("homeworks");
    JsonObject h = homeworks.get(index).getAsJsonObject();
    return (h.has("locked") && h.get("locked").getAsBoolean())
        || (index > 0 && !isFinished(uid, homeworks.get(index - 1).getAsJsonObject()));
  }
}
