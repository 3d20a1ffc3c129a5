// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth), under the renamed getters the code calls.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String email, String givenName, String familyName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    /** getFamilyName */
    public String z() {
        return familyName;
    }

    /** getGivenName */
    public String C() {
        return givenName;
    }

    /** getEmail */
    public String e0() {
        return email;
    }

    /** getPhotoUrl */
    public Uri k0() {
        return photoUrl;
    }
}
