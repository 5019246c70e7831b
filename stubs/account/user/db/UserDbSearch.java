/*
 * Stand-in for the Dralatro device account database (account.user.db), part of the vendor's
 * personal-center system software, which no registry serves. This build has no access to that
 * database, so no user is ever found: both lookups answer null ("not logged in").
 */
package account.user.db;

import android.content.Context;

import account.user.db.data.entity.UserEntity;
import account.user.db.data.model.UserRecord;

public class UserDbSearch {
  private static final UserDbSearch INSTANCE = new UserDbSearch();

  private UserDbSearch() {}

  public static UserDbSearch getInstance(Context context) {
    return INSTANCE;
  }

  public UserRecord getCurrentUser() {
    return null;
  }

  public UserEntity getLoginUser() {
    return null;
  }
}
