// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth; sign-in services can't run here), under the renamed members the code calls.
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {

    /** DEFAULT_SIGN_IN: the user's id and basic profile. */
    public static final GoogleSignInOptions y = new GoogleSignInOptions(null, false);

    public final String serverClientId;
    public final boolean requestEmail;

    GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    /** getScopeArray: the scopes these options ask for. */
    public String[] E() {
        List<String> scopes = new ArrayList<>();
        scopes.add("openid");
        scopes.add("profile");
        if (requestEmail) {
            scopes.add("email");
        }
        return scopes.toArray(new String[0]);
    }

    /** Builder: d = requestIdToken, b = requestEmail, a = build. */
    public static class a {
        private String serverClientId;
        private boolean requestEmail;

        public a(GoogleSignInOptions base) {
            serverClientId = base.serverClientId;
            requestEmail = base.requestEmail;
        }

        public a d(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public a b() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(serverClientId, requestEmail);
        }
    }
}
