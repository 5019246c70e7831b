/*
 * Turns an authentication request into a JSON string. A builder collects the client credentials,
 * and the concrete request copies them when it is constructed. buildRequestJson then merges the
 * fields a subclass adds in addParams with the common fields. The builder's self-referencing type
 * parameter lets a subclass builder chain the shared setters and still get its own type back, so
 * its own setters and build stay reachable.
 */
package app.auth.request;

import android.content.Context;
import android.text.TextUtils;

import app.auth.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AuthRequest implements AuthRequestable {

    /**
     * Copied from the builder's map at construction, so later changes to the builder do not reach
     * this request.
     */
    private Map<String, String> extraParams;
    private String clientKey;
    private String clientId;
    private String clientKeyArgument;

    /**
     * Reads the builder's fields without checking them; AuthorizeRequestBuilder.build runs
     * validate before it gets here.
     */
    AuthRequest(Context context, RequestBuilder2 builder2) {

        this.extraParams = new HashMap<>(builder2.extraParams);

        clientKey = builder2.clientKey;
        clientId = builder2.clientId;
        clientKeyArgument = builder2.clientKeyArgument;
    }

    /**
     * Subclass hook: it receives a mutable copy of extraParams and adds its own fields. The map it
     * returns is the one buildRequestJson finishes and serializes.
     */
    abstract Map<String, String> addParams(Context context, Map<String, String> params);

    @Override
    public final String buildRequestJson(Context context, String authClientSettings) {

        Utils.requireNonNull(context, "context == null");

        // The common fields are put after addParams. A subclass or extra parameter with the same
        // key is overwritten. The puts land in a fresh copy of extraParams, so nothing persists
        // across calls.
        Map<String, String> params = addParams(context, new HashMap<>(extraParams));
        params.put("packageName", context.getPackageName());
        params.put("clientKey", clientKey);
        params.put("clientId", clientId);
        params.put("clientKeyArgument", clientKeyArgument);
        // versionCode is stored as a string, so every value in the map, and in the resulting JSON
        // object, is a string.
        params.put("versionName", Utils.getVersionName(context));
        params.put("versionCode", String.valueOf(Utils.getVersionCode(context)));

        // A null or empty settings string leaves the key out instead of writing an empty value.
        if (!TextUtils.isEmpty(authClientSettings)) {
            params.put("authClientSettings", authClientSettings);
        }

        return new JSONObject(params).toString();
    }

    public static class RequestBuilder2<T extends RequestBuilder2<T>> {

        private Map<String, String> extraParams = new HashMap<>();
        private String clientKey;
        private String clientId;
        private String clientKeyArgument;

        /**
         * Subclass builders call this before constructing a request; it passes each of the three
         * credentials to Utils.requireNonEmpty.
         */
        void validate() {
            Utils.requireNonEmpty(clientKey, "clientKey");
            Utils.requireNonEmpty(clientId, "clientId");
            Utils.requireNonEmpty(clientKeyArgument, "clientKeyArgument");
        }

        /**
         * The unchecked cast holds as long as each subclass builder names itself as T, as
         * AuthorizeRequestBuilder does.
         */
        @SuppressWarnings("unchecked")
        public T setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setClientId(String clientId) {
            this.clientId = clientId;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setClientKeyArgument(String clientKeyArgument) {
            this.clientKeyArgument = clientKeyArgument;
            return (T) this;
        }
    }

}
