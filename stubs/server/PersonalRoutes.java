/*
 * Stand-in endpoints of the personal centre's class-API screens: avatar choices (GET
 * /v2/config/header-images), notices (GET client/banners, POST client/banners/{id}/read: read per
 * user, so a read notice stays read) and vouchers (GET tickets/change-records and
 * tickets/freeze-records paged by page/limit, tickets/users, tickets/help). The account endpoints
 * the personal screens call (profile, phone, password, bindings) are the account server's in
 * BackendStandIn. Seeded from the "personal" key of seed.json: header_images, banners, and per uid
 * tickets {users, help, change_records, freeze_records}.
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

final class PersonalRoutes implements BackendStandIn.Routes {
  private final BackendStandIn.State state;
  private final JsonObject seed;
  /** Notice ids each uid has read. */
  private final Map<String, Set<Integer>> readByUid = new HashMap<>();

  PersonalRoutes(JsonObject seed, BackendStandIn.State state) {
    this.state = state;
    this.seed = seed.getAsJsonObject("personal");
  }

  @Override
  public boolean handle(HttpExchange ex, String method, String path) throws IOException {
    String route = method + " " + path;
    if (!route.matches("GET /v2/config/header-images|GET /client/banners|POST /client/banners/\\d+/read|GET /tickets/.*")) {
      return false;
    }
    JsonObject account = state.accountForToken(ex.getRequestHeaders().getFirst("Authorization"));
    if (account == null) {
      BackendStandIn.sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
      return true;
    }
    String uid = BackendStandIn.str(account, "uid");
    JsonObject tickets = seed.getAsJsonObject("tickets").has(uid)
        ? seed.getAsJsonObject("tickets").getAsJsonObject(uid) : new JsonObject();
    synchronized (this) {
      Set<Integer> read = readByUid.computeIfAbsent(uid, k -> new HashSet<>());
      if (route.equals("GET /v2/config/header-images")) {
        BackendStandIn.sendResult(ex, seed.get("header_images"));
      } else if (route.equals("GET /client/banners")) {
        JsonObject model = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
          JsonObject b = e.getAsJsonObject().deepCopy();
          b.addProperty("is_new", !read.contains(b.get("id").getAsInt()));
          banners.add(b);
        }
        model.add("banners", banners);
        BackendStandIn.sendResult(ex, model);
      } else if (method.equals("POST")) {
        read.add(Integer.parseInt(path.split("/")[3]));
        BackendStandIn.sendResult(ex, null);
      } else if (route.matches("GET /tickets/(change|freeze)-records")) {
        JsonArray all = tickets.has(path.substring(9).replace('-', '_'))
            ? tickets.getAsJsonArray(path.substring(9).replace('-', '_')) : new JsonArray();
        String p = BackendStandIn.query(ex, "page");
        String l = BackendStandIn.query(ex, "limit");
        int page = p.isEmpty() ? 1 : Integer.parseInt(p);
        int limit = l.isEmpty() ? 20 : Integer.parseInt(l);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
          items.add(all.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        BackendStandIn.sendResult(ex, reply);
      } else if (route.equals("GET /tickets/users") || route.equals("GET /tickets/help")) {
        String key = path.substring(9);
        BackendStandIn.sendResult(ex, tickets.has(key) ? tickets.get(key) : new JsonObject());
      } else {
        BackendStandIn.sendError(ex, 404, "NOT_FOUND", "the stand-in does not serve " + route);
      }
    }
    return true;
  }
}
