/*
 * Stand-in for the class API's account-bound endpoint the login-expiry handling rests on
 * (ClassApi.getUserType, GET client/v3/user-type). The user comes from the request's token; a token
 * the account server does not know (ended by a logout, or never issued) is answered with the class
 * API's login-expired error code; a known user's type is HomeRoutes' answer.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class AccountRoutes implements BackendStandIn.Routes {
  static final String LOGIN_EXPIRED = "Login-Expired#Login@Codemaster-Student-APP-API";

  private final BackendStandIn.State state;

  AccountRoutes(JsonObject seed, BackendStandIn.State state) {
    this.state = state;
  }

  @Override
  public boolean handle(HttpExchange ex, String method, String path) throws IOException {
    if (!(method.equals("GET") && path.equals("/client/v3/user-type"))) {
      return false;
    }
    JsonObject a = state.accountForToken(ex.getRequestHeaders().getFirst("Authorization"));
    if (a == null) {
      JsonObject result = new JsonObject();
      result.addProperty("success", false);
      result.addProperty("error_code", LOGIN_EXPIRED);
      result.addProperty("error_msg", "登录已过期，请重新登录");
      BackendStandIn.send(ex, 200, "application/json", BackendStandIn.GSON.toJson(result));
      return true;
    }
    // A known user: HomeRoutes answers with the student type.
    return false;
  }
}
