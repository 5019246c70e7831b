/*
 * Stand-in endpoints for the web screens: the pages the in-app browser, the Kitten editor
 * and the Python editor open, and the files (PDF) WebFragment downloads through ClassApi.downloadFile.
 * Seeded from the "web" key of seed.json: {"pages": {"<path>": "<html>"}, "files": {"<path>": "<text>"},
 * "images": {"<path>": "#rrggbb"}}; an image is served as a plain PNG square of its colour (a GIF
 * where the path ends in ".gif").
 * Paths are those under the server root, e.g. "pages/kitten/index.html", "files/handbook.pdf".
 * GET serves a page, file or image; PUT with a token (Authorization) stores a page or file, which a
 * later GET reads back. Any other path is left to the other groups.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

final class WebRoutes implements BackendStandIn.Routes {
  private final BackendStandIn.State state;
  private final Map<String, String> pages = new HashMap<>();
  private final Map<String, String> files = new HashMap<>();
  private final Map<String, String> images = new HashMap<>();

  WebRoutes(JsonObject seed, BackendStandIn.State state) {
    this.state = state;
    JsonObject web = seed.has("web") ? seed.getAsJsonObject("web") : new JsonObject();
    copy(web.getAsJsonObject("pages"), pages);
    copy(web.getAsJsonObject("files"), files);
    copy(web.getAsJsonObject("images"), images);
  }

  private static void copy(JsonObject from, Map<String, String> to) {
    if (from != null) {
      for (Map.Entry<String, JsonElement> e : from.entrySet()) {
        to.put(e.getKey(), e.getValue().getAsString());
      }
    }
  }

  /** A seeded image (an avatar, a homework picture): one solid square of its colour. */
  private static byte[] square(String colour, String format) throws IOException {
    BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.decode(colour));
    g.fillRect(0, 0, 96, 96);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, format, out);
    return out.toByteArray();
  }

  @Override
  public boolean handle(HttpExchange ex, String method, String path) throws IOException {
    String key = path.substring(1);
    if (method.equals("GET") && images.containsKey(key)) {
      String format = key.endsWith(".gif") ? "gif" : "png";
      BackendStandIn.send(ex, 200, "image/" + format, square(images.get(key), format));
      return true;
    }
    Map<String, String> store = key.startsWith("pages/") ? pages : key.startsWith("files/") ? files : null;
    if (store == null) {
      return false;
    }
    synchronized (this) {
      if (method.equals("PUT")) {
        if (state.accountForToken(ex.getRequestHeaders().getFirst("Authorization")) == null) {
          BackendStandIn.sendError(ex, 401, "TOKEN_INVALID", "unknown or missing Authorization token");
        } else {
          store.put(key, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
          BackendStandIn.send(ex, 200, "text/plain", "saved");
        }
        return true;
      }
      if (!method.equals("GET") || !store.containsKey(key)) {
        return false;
      }
      String type = key.endsWith(".pdf") ? "application/pdf" : "text/html";
      BackendStandIn.send(ex, 200, type, store.get(key));
      return true;
    }
  }
}
