/*
 * Stand-in for the servers' video files (the course and guide videos the players stream).
 * GET videos/{name} serves the seeded file's bytes (a "Range: bytes=N-" header gives the rest from
 * N, status 206); an unknown name is 404. State, from the seed's "video" key
 * {"files": {"name.mp4": sizeInBytes}}: the files, their bytes made from the name and size.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoRoutes implements BackendStandIn.Routes {
  private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
  private final Map<String, Integer> sizes = new HashMap<>();

  public VideoRoutes(JsonObject seed, BackendStandIn.State state) {
    JsonObject video = seed.has("video") ? seed.getAsJsonObject("video") : new JsonObject();
    if (video.has("files")) {
      video.getAsJsonObject("files").entrySet().forEach(e -> sizes.put(e.getKey(), e.getValue().getAsInt()));
    }
  }

  /** The bytes of a seeded file. */
  public synchronized byte[] bytes(String name) {
    byte[] b = new byte[sizes.get(name)];
    for (int i = 0; i < b.length; i++) b[i] = (byte) (name.hashCode() + i * 31);
    return b;
  }

  @Override
  public boolean handle(HttpExchange ex, String method, String path) throws IOException {
    if (!path.startsWith("/videos/") || !method.equals("GET")) return false;
    String name = path.substring("/videos/".length());
    byte[] body;
    synchronized (this) {
      if (!sizes.containsKey(name)) {
        BackendStandIn.sendError(ex, 404, "NOT_FOUND", "no such video");
        return true;
      }
      body = bytes(name);
    }
    String range = ex.getRequestHeaders().getFirst("Range");
    Matcher m = range == null ? null : RANGE.matcher(range);
    int from = m != null && m.find() ? Integer.parseInt(m.group(1)) : 0;
    ex.getResponseHeaders().set("Content-Type", "video/mp4");
    ex.getResponseHeaders().set("Accept-Ranges", "bytes");
    if (from > 0) {
      ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
    }
    ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body, from, body.length - from);
    }
    return true;
  }
}
