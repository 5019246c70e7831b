/* Stand-in for the Dralatro device account database's logged-in user entity (see UserDbSearch). */
package account.user.db.data.entity;

public class UserEntity {
  public int uid;
  public String token;
}
