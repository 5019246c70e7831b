/* Stand-in for the Dralatro device account database's user record (see UserDbSearch). */
package account.user.db.data.model;

public class UserRecord {
  public int uid;
  public String token;
  private String secret;

  public String getSecret() {
    return secret;
  }
}
