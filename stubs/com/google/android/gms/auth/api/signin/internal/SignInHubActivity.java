// Stand-in for Google Sign-In's account chooser screen (play-services-auth): it hands the sign-in request straight back as its result.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request already carries the account the stand-in signs in with (or none: cancelled).
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
