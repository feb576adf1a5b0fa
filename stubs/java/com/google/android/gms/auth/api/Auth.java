// Stand-in for Google Play services' Auth entry point (Google sign-in, not served).
// The sign-in result intent carries the account as string extras "id", "displayName", "email",
// "idToken", "photoUrl"; the sign-in succeeds when it has an "email" or an "id".
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.SIGN_IN";
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(SIGN_IN_ACTION);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || (data.getStringExtra("email") == null && data.getStringExtra("id") == null)) {
                return new GoogleSignInResult(null);
            }
            String photo = data.getStringExtra("photoUrl");
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"),
                    data.getStringExtra("displayName"), data.getStringExtra("email"),
                    data.getStringExtra("idToken"), photo != null ? Uri.parse(photo) : null));
        }
    }
}
