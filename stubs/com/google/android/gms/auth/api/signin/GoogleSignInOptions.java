// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth; sign-in services can't run here).
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the real builder only requestIdToken and requestEmail are offered, its other options are
 * absent, and getScopeArray gives plain scope strings, not Scope objects.
 */
public class GoogleSignInOptions {

    /** The user's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    public final String serverClientId;
    public final boolean requestEmail;

    GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    /** The scopes these options ask for. */
    public String[] getScopeArray() {
        List<String> scopes = new ArrayList<>();
        scopes.add("openid");
        scopes.add("profile");
        if (requestEmail) {
            scopes.add("email");
        }
        return scopes.toArray(new String[0]);
    }

    public static class Builder {
        private String serverClientId;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions base) {
            serverClientId = base.serverClientId;
            requestEmail = base.requestEmail;
        }

        public Builder requestIdToken(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, requestEmail);
        }
    }
}
