/*
 * Runs Google sign-in through static state. Init builds a client that asks for an ID token for the
 * web client id string resource and for the email. doLogin stores the listener and opens the
 * sign-in screen under request code 9001. The host activity hands its activity results to
 * handleActivityResult, which turns a 9001 result into exactly one listener call. The client and
 * listener are shared fields, so Init must run before doLogin, and a second doLogin replaces the
 * listener of the first.
 */
package com.pelvovex.gamecenter.googleplay;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.pelvovex.gamelib.hxbb.R;

/**
 * Google sign-in for one activity: Init builds the client, doLogin opens the sign-in screen, and
 * its result comes back through handleActivityResult.
 */
public final class GoogleAuthUtils {
    /**
     * Request code that ties the sign-in screen's result back to handleActivityResult; any other
     * code is passed over.
     */
    private static final int RC_SIGN_IN = 9001;
    private static GoogleSignInClient mSignInClient;
    /**
     * Set by each doLogin and read when the result arrives, so only the latest caller is answered.
     */
    private static ILoginListener mLoginListener;

    public interface ILoginListener {
        void onLoginSuccess(GoogleSignInAccount account);

        void onLoginFailure();
    }

    public static void Init(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mSignInClient = GoogleSignIn.getClient(activity, options);
    }

    public static void doLogin(Activity activity, ILoginListener listener) {
        mLoginListener = listener;
        activity.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Returns false for a result that is not the sign-in screen's.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return false;
        }
        // The account task is read straight from the returned intent, so isSuccessful decides
        // between success and failure with no further waiting.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            mLoginListener.onLoginSuccess(task.getResult());
        } else {
            mLoginListener.onLoginFailure();
        }
        return true;
    }
}
