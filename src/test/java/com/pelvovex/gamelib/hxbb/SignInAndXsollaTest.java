/*
 * Checks the sign-in and Xsolla checkout paths through activity results. A sign-in result with
 * request code 9001 becomes OnGoogleSignInSuccess or OnGoogleSiginFailure. On the xscolla channel,
 * the checkout's result becomes OnXscollaPayResult. The last test shows that results under other
 * request codes, and sign-in results on another channel, get no sign-in answer at all.
 */
package com.pelvovex.gamelib.hxbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SignInAndXsollaTest extends BridgeTestSupport {
    /**
     * The result data a successful sign-in returns; its id, idToken and email reappear in Unity's
     * message as id, token and email.
     */
    private static final Intent ACCOUNT = new Intent()
            .putExtra("id", "1001").putExtra("idToken", "token-1").putExtra("email", "player@example.com");

    @Test
    public void signInAnswersWithTheAccountOrAnEmptyFailure() throws Exception {
        GameCustomActivity activity = startActivity();
        activity.googleSignIn();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in screen is asked for the web client id that Init requested the ID token for.
        assertEquals(app.getString(R.string.default_web_client_id), screen.intent.getStringExtra("serverClientId"));
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, ACCOUNT);

        JSONObject account = new JSONObject(sent("OnGoogleSignInSuccess").get(0));
        assertEquals("1001", account.get("id"));
        assertEquals("token-1", account.get("token"));
        assertEquals("player@example.com", account.get("email"));

        activity.googleSignIn();
        screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        // A cancelled screen with no data sends an empty failure message.
        assertEquals(Arrays.asList(""), sent("OnGoogleSiginFailure"));
    }

    @Test
    public void xscollaCheckoutResultReachesUnity() {
        startApplicationOn("xscolla");
        GameCustomActivity activity = startActivity();
        activity.requestXscollaPay("xs-token", true);
        ShadowActivity.IntentForResult checkout = shadowOf(activity).getNextStartedActivityForResult();
        // Checkout uses request code 1234567, apart from sign-in's 9001.
        assertEquals(1234567, checkout.requestCode);
        assertEquals("xs-token", checkout.intent.getStringExtra("token"));
        assertTrue(checkout.intent.getBooleanExtra("sandbox", false));

        shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_OK, new Intent().putExtra("status", "COMPLETED"));
        // A cancel with no data reports CANCELLED, and an OK result reports its status extra, each
        // in order.
        assertEquals(Arrays.asList("CANCELLED", "COMPLETED"), sent("OnXscollaPayResult"));
    }

    @Test
    public void resultsOutsideSignInGetNoSignInAnswer() {
        GameCustomActivity activity = startActivity();
        activity.googleSignIn();
        // Request code 7 is not the sign-in code, so this result is passed over.
        activity.onActivityResult(7, Activity.RESULT_OK, ACCOUNT);

        startApplicationOn("huawei");
        GameCustomActivity huawei = startActivity();
        // On the huawei channel even code 9001 gets no sign-in answer.
        huawei.onActivityResult(9001, Activity.RESULT_OK, ACCOUNT);

        assertTrue(sent("OnGoogleSignInSuccess").isEmpty());
        assertTrue(sent("OnGoogleSiginFailure").isEmpty());
    }
}
