// Stand-in for Google Sign-In's GoogleSignInResult (play-services-auth, renamed): the account the chooser returned, if any.
package garteto;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
