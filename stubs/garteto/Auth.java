// Stand-in for Google Sign-In's Auth entry point (play-services-auth, renamed): signs in with the account set on it.
package garteto;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Auth {

    /** The sign-in API a GoogleApiClient is built with. */
    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        /** The Google account on this device that sign-in picks; null means the user backs out of the chooser. */
        public GoogleSignInAccount account;

        /** The chooser request; it carries the account, shaped by the client's sign-in options. */
        public Intent getSignInIntent(GoogleApiClient client) {
            Intent intent = new Intent(client.context, SignInHubActivity.class);
            GoogleSignInOptions options = client.signInOptions;
            if (account != null) {
                intent.putExtra("id", account.getId());
                intent.putExtra("givenName", account.getGivenName());
                intent.putExtra("familyName", account.getFamilyName());
                if (options != null && options.requestEmail) {
                    intent.putExtra("email", account.getEmail());
                }
                if (account.getPhotoUrl() != null) {
                    intent.putExtra("photoUrl", account.getPhotoUrl().toString());
                }
                if (options != null && options.serverClientId != null) {
                    intent.putExtra("idTokenAudience", options.serverClientId);
                }
            }
            return intent;
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra("id") == null) {
                return new GoogleSignInResult(null);
            }
            String photo = data.getStringExtra("photoUrl");
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                    data.getStringExtra("givenName"), data.getStringExtra("familyName"), photo == null ? null : Uri.parse(photo)));
        }

        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(new Status(0));
        }
    }
}
