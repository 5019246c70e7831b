/*
 * Stand-in for the BBK (步步高) device account-auth SDK client, which no registry serves. Only the
 * members BBKManager calls; without the vendor's account service nothing connects, so no callback
 * ever fires.
 */
package vendor.device.account.auth.sdk.client;

import android.app.Activity;
import app.auth.request.AuthorizeRequest;

public class AccountAuth {

    public interface AuthCallback {
        void onResponse(int errCode, String errorMsg, String data);
    }

    public interface ConnectionCallback {
        void onConnected();

        void onDisconnected();
    }

    public void connect(Activity activity, AuthCallback authCallback, ConnectionCallback connectionCallback) {
    }

    public void unbind(Activity activity) {
    }

    public void authorize(Activity activity, AuthorizeRequest request) {
    }

    public static class Builder {
        public Builder setAutoBind(boolean autoBind) {
            return this;
        }

        public AccountAuth build(Activity activity) {
            return new AccountAuth();
        }
    }
}
