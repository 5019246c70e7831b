/*
 * Contract for auth requests: a numeric type tag plus JSON serialization.
 */
package app.auth.request;

import android.content.Context;

public interface AuthRequestable {

    int getType();

    String buildRequestJson(Context context, String authClientSettings);
}
