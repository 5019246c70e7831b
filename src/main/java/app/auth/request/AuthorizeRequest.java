/*
 * Authorization request that adds scope, state, display and responseType to the common auth
 * fields. It can only be created through its builder. The builder checks the required values and
 * supplies defaults of mobile for display and code for responseType.
 */
package app.auth.request;

import android.content.Context;

import app.auth.Utils;

import java.util.Map;

public final class AuthorizeRequest extends AuthRequest {

    private String scope;
    private String state;
    private String display;
    private String responseType;

    @Override
    Map<String, String> addParams( Context context,Map<String, String> params ) {
        // Called by buildRequestJson before the common fields are put, on a fresh copy of
        // extraParams.
        params.put( "scope", scope );
        params.put( "state", state );
        params.put( "display", display );
        params.put( "responseType", responseType );
        return params;
    }

    private AuthorizeRequest( Context context, AuthorizeRequestBuilder requestBuilder ) {
        super( context, requestBuilder );
        this.scope = requestBuilder.scope;
        this.state = requestBuilder.state;
        this.display = requestBuilder.display;
        this.responseType = requestBuilder.responseType;
    }

    @Override
    public int getType() { return 1; }

    // Builder
    public static class AuthorizeRequestBuilder extends RequestBuilder2<AuthorizeRequestBuilder> {

        private String scope;
        private String state;
        /**
         * The builder has no setter for display or responseType, so every built request carries
         * these two defaults.
         */
        private String display = "mobile";
        private String responseType = "code";

        public AuthorizeRequestBuilder setScope( String scope ) {
            this.scope = scope;
            return this;
        }

        public AuthorizeRequestBuilder setState( String state ) {
            this.state = state;
            return this;
        }

        /**
         * Checks the credentials through validate, then the context and its own required fields,
         * and only then constructs the request with the application context.
         */
        public AuthorizeRequest build( Context context ) {

            validate();

            Utils.requireNonNull( context, "context == null" );
            Utils.requireNonEmpty( responseType, "responseType" );
            Utils.requireNonEmpty( scope, "scope" );
            Utils.requireNonEmpty( state, "state" );

            return new AuthorizeRequest( context.getApplicationContext(), this );
        }
    }
}
