/*
 * Stand-in endpoints of booking, the timetable, my courses and class history (ClassApi: positions,
 * attendances/schedules, attendances (book, modify, cancel), client/v3/course/calendar/between,
 * /v2/schedules/{course-packets,list/monthly,list/unlocked,details}, point-records/{tracks,list/v1,
 * detail/v1}). Seeded from the "schedule" key of seed.json: "slot_times" (HH:mm offered each day)
 * and per phone number a student {positions, attendances, tracks, schedules, point_records}; a phone
 * not listed gets a copy of "new_student". Times are seeded as {"day": days from today, "at": "HH:mm"}
 * in this machine's zone. A booking adds an attendance, a change moves it, a cancel removes it.
 * The tasks of a course's details are answered with its subject_id and point id.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.TreeMap;

public final class ScheduleRoutes implements BackendStandIn.Routes {
  private static final long CLASS_LENGTH = 60 * 60;
  private final BackendStandIn.State state;
  private final JsonObject seed;
  private final JsonObject students = new JsonObject();
  private long nextId = 7001;
  /** The routes of the server last started (tests run one server per JVM), for HomeRoutes and tests. */
  public static volatile ScheduleRoutes current;

  ScheduleRoutes(JsonObject seed, BackendStandIn.State state) {
    this.state = state;
    this.seed = seed.getAsJsonObject("schedule");
    for (Map.Entry<String, JsonElement> e : this.seed.getAsJsonObject("students").entrySet()) {
      students.add(e.getKey(), student(e.getValue().getAsJsonObject()));
    }
    current = this;
  }

  /** A student's copy with every seeded {day, at} turned into a time_slot in seconds. */
  private static JsonObject student(JsonObject seeded) {
    JsonObject s = seeded.deepCopy();
    for (String list : new String[] {"attendances", "schedules", "point_records"}) {
      if (!s.has(list)) {
        s.add(list, new JsonArray());
      }
      for (JsonElement e : s.getAsJsonArray(list)) {
        JsonObject o = e.getAsJsonObject();
        o.addProperty("time_slot", at(LocalDate.now().plusDays(o.remove("day").getAsLong()), o.remove("at").getAsString()));
      }
    }
    return s;
  }

  private static long at(LocalDate day, String hhmm) {
    return day.atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toEpochSecond();
  }

  private static LocalDate dayOf(long seconds) {
    return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
  }

  /** The next class this phone booked, for the home card; null when none. */
  public synchronized JsonObject nextBooking(String phone) {
    JsonObject next = null;
    for (JsonElement e : attendancesOf(phone)) {
      long time = e.getAsJsonObject().get("time_slot").getAsLong();
      if (time > System.currentTimeMillis() / 1000 && (next == null || time < next.get("time_slot").getAsLong())) {
        next = e.getAsJsonObject();
      }
    }
    return next;
  }

  /** The attendances of this phone, for the home card; empty when none. */
  public synchronized JsonArray attendancesOf(String phone) {
    return students.has(phone) ? students.getAsJsonObject(phone).getAsJsonArray("attendances").deepCopy() : new JsonArray();
  }

  @Override
  public boolean handle(HttpExchange ex, String method, String path) throws IOException {
    String route = method + " " + path;
    if (!route.matches("GET /positions|GET /attendances/schedules|POST /attendances(/\\d+/modify)?|DELETE /attendances/\\d+/cancel"
        + "|GET /client/v3/course/calendar/between|GET /v2/schedules/(course-packets|list/monthly|list/unlocked|details)"
        + "|GET /point-records/(tracks|list/v1|detail/v1)")) {
      return false;
    }
    JsonObject account = state.accountForToken(ex.getRequestHeaders().getFirst("Authorization"));
    if (account == null) {
      BackendStandIn.sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
      return true;
    }
    String phone = BackendStandIn.str(account, "phone_number");
    synchronized (this) {
      if (!students.has(phone)) {
        students.add(phone, student(seed.getAsJsonObject("new_student")));
      }
      JsonObject s = students.getAsJsonObject(phone);
      JsonArray attendances = s.getAsJsonArray("attendances");
      String[] parts = path.split("/");
      if (route.equals("GET /positions")) {
        BackendStandIn.sendResult(ex, s.getAsJsonArray("positions"));
      } else if (route.equals("GET /attendances/schedules")) {
        LocalDate day = dayOf(Long.parseLong(BackendStandIn.query(ex, "start_of_day")));
        JsonArray slots = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("slot_times")) {
          long time = at(day, t.getAsString());
          if (time > System.currentTimeMillis() / 1000) {
            JsonObject slot = new JsonObject();
            slot.addProperty("class_time", time);
            slot.addProperty("state", find(attendances, "time_slot", time) != null ? 1 : 0);
            slots.add(slot);
          }
        }
        BackendStandIn.sendResult(ex, slots);
      } else if (route.equals("POST /attendances")) {
        JsonObject body = BackendStandIn.readBody(ex);
        long time = body.get("time_slot").getAsLong();
        if (find(attendances, "time_slot", time) != null || time <= System.currentTimeMillis() / 1000) {
          BackendStandIn.sendError(ex, 422, "SLOT_UNAVAILABLE", "this time is booked or past");
          return true;
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId++);
        a.addProperty("subject_id", body.get("subject_id").getAsLong());
        a.addProperty("time_slot", time);
        for (JsonElement p : s.getAsJsonArray("positions")) { // the class the course books next, for the home card
          if (p.getAsJsonObject().get("subject_id").getAsLong() == a.get("subject_id").getAsLong() && p.getAsJsonObject().has("next")) {
            p.getAsJsonObject().getAsJsonObject("next").entrySet().forEach(k -> a.add(k.getKey(), k.getValue()));
          }
        }
        attendances.add(a);
        BackendStandIn.sendResult(ex, null);
      } else if (method.equals("POST") || method.equals("DELETE")) {
        JsonObject a = find(attendances, "id", Long.parseLong(parts[2]));
        if (a == null) {
          BackendStandIn.sendError(ex, 404, "ATTENDANCE_NOT_FOUND", "no such attendance");
          return true;
        }
        if (method.equals("DELETE")) {
          attendances.remove(a);
          BackendStandIn.sendResult(ex, null);
        } else {
          a.addProperty("time_slot", BackendStandIn.readBody(ex).get("time_slot").getAsLong());
          BackendStandIn.sendResult(ex, a.get("id"));
        }
      } else if (route.equals("GET /client/v3/course/calendar/between")) {
        BackendStandIn.sendResult(ex, calendar(attendances, Long.parseLong(BackendStandIn.query(ex, "start_time")),
            Long.parseLong(BackendStandIn.query(ex, "end_time"))));
      } else if (route.equals("GET /v2/schedules/course-packets") || route.equals("GET /point-records/tracks")) {
        BackendStandIn.sendResult(ex, s.getAsJsonArray("tracks"));
      } else if (route.equals("GET /v2/schedules/list/monthly")) {
        BackendStandIn.sendResult(ex, monthly(s, BackendStandIn.query(ex, "handover_id"),
            Integer.parseInt(BackendStandIn.query(ex, "timezone_offset"))));
      } else if (route.equals("GET /v2/schedules/list/unlocked")) {
        JsonArray locked = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("schedules")) {
          JsonObject o = e.getAsJsonObject();
          if (o.get("handover_id").getAsString().equals(BackendStandIn.query(ex, "handover_id")) && o.has("locked")) {
            locked.add(item(o));
          }
        }
        BackendStandIn.sendResult(ex, locked);
      } else if (route.equals("GET /point-records/list/v1")) {
        JsonArray records = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("point_records")) {
          if (e.getAsJsonObject().get("track_id").getAsString().equals(BackendStandIn.query(ex, "track_id"))) {
            records.add(item(e.getAsJsonObject()));
          }
        }
        BackendStandIn.sendResult(ex, records);
      } else {
        boolean schedule = path.startsWith("/v2");
        JsonObject o = find(s.getAsJsonArray(schedule ? "schedules" : "point_records"), "id",
            Long.parseLong(BackendStandIn.query(ex, schedule ? "schedule_id" : "point_record_id")));
        if (o == null) {
          BackendStandIn.sendError(ex, 404, "NOT_FOUND", "no such course");
          return true;
        }
        JsonObject details = o.getAsJsonObject("details").deepCopy();
        for (JsonElement t : details.has("tasks") ? details.getAsJsonArray("tasks") : new JsonArray()) { // the course's subject and point
          t.getAsJsonObject().add("subject_id", o.get("subject_id"));
          t.getAsJsonObject().add("point_id", o.getAsJsonObject("point").get("id"));
        }
        JsonObject attendance = new JsonObject();
        attendance.add("time_slot", o.get("time_slot"));
        details.add("attendance", attendance);
        for (String k : new String[] {"cover_url", "medals", "point", "state"}) {
          if (o.has(k)) {
            details.add(k, o.get(k));
          }
        }
        BackendStandIn.sendResult(ex, details);
      }
    }
    return true;
  }

  private static JsonObject find(JsonArray list, String key, long value) {
    for (JsonElement e : list) {
      if (e.getAsJsonObject().get(key).getAsLong() == value) {
        return e.getAsJsonObject();
      }
    }
    return null;
  }

  /** A list item: the seeded object without its details and stand-in keys. */
  private static JsonObject item(JsonObject o) {
    JsonObject item = o.deepCopy();
    for (String k : new String[] {"details", "handover_id", "locked"}) {
      item.remove(k);
    }
    return item;
  }

  /**
   * The attendances between two times, one entry per day (datetime: that day's midnight). State:
   * seeded, else 1 not started, 0 in class, 5 over; only a class not started can be changed or
   * cancelled.
   */
  private static JsonArray calendar(JsonArray attendances, long start, long end) {
    Map<Long, JsonArray> days = new TreeMap<>();
    for (JsonElement e : attendances) {
      JsonObject a = e.getAsJsonObject().deepCopy();
      long time = a.get("time_slot").getAsLong();
      if (time < start || time > end) {
        continue;
      }
      long diff = time - System.currentTimeMillis() / 1000;
      if (!a.has("state")) {
        a.addProperty("state", diff > 0 ? 1 : diff > -CLASS_LENGTH ? 0 : 5);
      }
      boolean open = a.get("state").getAsInt() == 1;
      a.addProperty("is_cancelable", open);
      a.addProperty("is_modifiable", open);
      a.addProperty("state_sort", a.get("state").getAsInt());
      days.computeIfAbsent(dayOf(time).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), k -> new JsonArray()).add(a);
    }
    JsonArray out = new JsonArray();
    for (Map.Entry<Long, JsonArray> d : days.entrySet()) {
      JsonObject day = new JsonObject();
      day.addProperty("datetime", d.getKey());
      day.add("attendances", d.getValue());
      out.add(day);
    }
    return out;
  }

  /** This course packet's unlocked schedules in one section per month (month_time: its first midnight). */
  private static JsonArray monthly(JsonObject s, String handoverId, int offsetMinutes) {
    ZoneOffset zone = ZoneOffset.ofTotalSeconds(offsetMinutes * 60);
    Map<Long, JsonArray> months = new TreeMap<>();
    for (JsonElement e : s.getAsJsonArray("schedules")) {
      JsonObject o = e.getAsJsonObject();
      if (o.get("handover_id").getAsString().equals(handoverId) && !o.has("locked")) {
        LocalDate first = Instant.ofEpochSecond(o.get("time_slot").getAsLong()).atZone(zone).toLocalDate().withDayOfMonth(1);
        months.computeIfAbsent(first.atStartOfDay(zone).toEpochSecond(), k -> new JsonArray()).add(item(o));
      }
    }
    JsonArray out = new JsonArray();
    for (Map.Entry<Long, JsonArray> m : months.entrySet()) {
      JsonObject section = new JsonObject();
      section.addProperty("month_time", m.getKey());
      section.add("items", m.getValue());
      out.add(section);
    }
    return out;
  }
}
