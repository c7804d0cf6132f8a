package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google's sign-in service, with Play services' names and only the members this
 * project calls. The sign-in intent opens no account picker: an account comes back only in the
 * result intent of that screen, as the extras "id", "idToken" and "email"; a result with no
 * account is a failed sign-in.
 */
public final class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        final GoogleSignInAccount account = data == null || !data.hasExtra("id") ? null
                : new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"), data.getStringExtra("email"));
        return new Task<GoogleSignInAccount>() {
            @Override
            public boolean isSuccessful() {
                return account != null;
            }

            @Override
            public GoogleSignInAccount getResult() {
                return account;
            }
        };
    }
}
