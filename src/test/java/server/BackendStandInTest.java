package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the backend stand-in over HTTP on loopback, as the app's Retrofit clients would. */
public class BackendStandInTest {

  private BackendStandIn server;
  private String token;

  @Before
  public void startServer() throws IOException {
    server = BackendStandIn.start();
    token = server.state().tokenOf("13800000001");
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void signingRemovesAProtocolFromNeedSignUntilItsIdGoesUp() throws IOException {
    JsonArray needSign = json(call("GET", "tiger/v3/app/accounts/agreements/need-sign", null, 200)).getAsJsonArray();
    assertEquals(1, needSign.size());
    assertEquals("儿童隐私保护协议", needSign.get(0).getAsJsonObject().get("name").getAsString());
    String childId = needSign.get(0).getAsJsonObject().get("id").getAsString();

    JsonArray signed = json(call("POST", "tiger/v3/app/accounts/agreements/sign",
        "{\"agreementIds\":[\"" + childId + "\"]}", 200)).getAsJsonArray();
    assertEquals(childId, signed.get(0).getAsJsonObject().get("id").getAsString());
    assertEquals(0, json(call("GET", "tiger/v3/app/accounts/agreements/need-sign", null, 200)).getAsJsonArray().size());

    int newId = server.state().raiseProtocolId("privacyProtocol");
    needSign = json(call("GET", "tiger/v3/app/accounts/agreements/need-sign", null, 200)).getAsJsonArray();
    assertEquals(1, needSign.size());
    assertEquals(String.valueOf(newId), needSign.get(0).getAsJsonObject().get("id").getAsString());

    String link = needSign.get(0).getAsJsonObject().get("link").getAsString();
    assertTrue(link.startsWith(server.baseUrl()));
    assertTrue(call("GET", link.substring(server.baseUrl().length()), null, 200).contains("Version " + newId));
  }

  @Test
  public void generalConfigIsOneJsonStringInTheResultEnvelope() throws IOException {
    JsonObject result = json(call("GET", "config/general", null, 200)).getAsJsonObject();
    assertTrue(result.get("success").getAsBoolean());
    JsonObject config = json(result.get("data").getAsString()).getAsJsonObject();
    assertEquals(9.0, config.getAsJsonObject("constants").get("normal_screen_size").getAsDouble(), 0.0);
  }

  @Test
  public void protocolListFollowsTheRequestedCodesAndSignNeedsAToken() throws IOException {
    JsonArray list = json(call("POST", "tiger/v3/app/accounts/protocol/list",
        "{\"pid\":\"app\",\"codeList\":[\"privacyProtocol\",\"userserviceProtocol\"]}", 200))
        .getAsJsonObject().getAsJsonArray("protocolList");
    assertEquals(2, list.size());
    assertEquals("privacyProtocol", list.get(0).getAsJsonObject().get("protocolCode").getAsString());
    assertEquals(3, json(call("GET", "tiger/v3/app/accounts/agreements", null, 200)).getAsJsonArray().size());

    token = "not-a-token";
    call("POST", "tiger/v3/app/accounts/agreements/sign", "{\"agreementIds\":[\"13\"]}", 401);
  }

  private String call(String method, String path, String body, int expectedStatus) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection(Proxy.NO_PROXY);
    c.setRequestMethod(method);
    c.setRequestProperty("Authorization", token);
    if (body != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      try (OutputStream out = c.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    assertEquals(expectedStatus, c.getResponseCode());
    try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      in.transferTo(bytes);
      return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
  }

  private static com.google.gson.JsonElement json(String text) {
    return JsonParser.parseString(text);
  }
}
