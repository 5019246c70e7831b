/*
 * Stand-in endpoints of the update SDK's server (update.sdk.UpdateManager). Seeded from the "update"
 * key of seed.json: {"latest": UpdateResultVO plus "pkgUrl", the release package's link}.
 *   GET /update/latest?product_code=&user_id=&environment= -> the latest release (UpdateResultVO)
 *   GET the path of the latest release's pkgUrl -> its package, "pkgSize" bytes
 * The default seed's latest release is the app's own version (146), so a check finds no new version;
 * a seed with a higher versionCode offers the update.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;

final class UpdateRoutes implements BackendStandIn.Routes {
  private final JsonObject latest;

  UpdateRoutes(JsonObject seed, BackendStandIn.State state) {
    latest = seed.has("update") ? seed.getAsJsonObject("update").getAsJsonObject("latest") : new JsonObject();
  }

  @Override
  public boolean handle(HttpExchange ex, String method, String path) throws IOException {
    if (!method.equals("GET")) {
      return false;
    }
    if (path.equals("/update/latest")) {
      BackendStandIn.send(ex, 200, "application/json", BackendStandIn.GSON.toJson(latest));
      return true;
    }
    if (latest.has("pkgUrl") && path.equals(URI.create(latest.get("pkgUrl").getAsString()).getPath())) {
      BackendStandIn.send(ex, 200, "application/vnd.android.package-archive", new byte[latest.get("pkgSize").getAsInt()]);
      return true;
    }
    return false;
  }
}
