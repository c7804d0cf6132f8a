/*
 * Checks the bridge calls of GameCustomActivity that need no store or download. It covers how the
 * channel is read from manifest meta-data, the order of the pay result's fields, Play Store links,
 * meta-data lookup, forwarding a new intent to Firebase messaging, and restart. Results come back
 * through the UnityPlayer log that sent() reads, or through the shadow application's record of
 * started activities and services.
 */
package com.pelvovex.gamelib.hxbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.MessageForwardingService;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GameCustomActivityTest extends BridgeTestSupport {

    @Test
    public void channelComesFromPlatFormMetaDataAndDefaultsToGoogleplay() {
        // The test manifest's own plat_form already gives googleplay before any restart.
        assertEquals("googleplay", GameConst.ClientChannel);
        startApplicationOn("xscolla");
        assertEquals("xscolla", GameConst.ClientChannel);
        // With the key gone, a fresh onCreate falls back to googleplay instead of keeping xscolla.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("plat_form");
        app.onCreate();
        assertEquals("googleplay", GameConst.ClientChannel);
    }

    @Test
    public void payResultCarriesStoredPayDataAndErrorMsgItsCode() throws Exception {
        GameCustomActivity activity = startActivity();
        // OnUnityPay stores its second argument, and the later pay result carries it as field "2".
        activity.OnUnityPay("gold_100", "{\"role\":7}");
        activity.OnApiPayResult(true, 0, "order-1", "{\"extra\":1}");
        activity.OnErrorMsg(42);

        // The pay result is a JSON object whose keys "0" to "4" are the fields in order: success
        // flag, code, the stored pay data, order id and extra.
        JSONObject pay = new JSONObject(sent("OnApiPayResult").get(0));
        assertEquals(true, pay.get("0"));
        assertEquals(0, pay.get("1"));
        assertEquals("{\"role\":7}", pay.get("2"));
        assertEquals("order-1", pay.get("3"));
        assertEquals("{\"extra\":1}", pay.get("4"));
        assertEquals(Arrays.asList("{\"0\":42}"), sent("OnErrorMsg"));
    }

    @Test
    public void launchAppDetailOpensThePlayStoreForANameAndNothingForAnEmptyOne() {
        GameCustomActivity activity = startActivity();
        // An empty package name opens nothing at all.
        activity.launchAppDetail("");
        assertNull(shadowOf(app).getNextStartedActivity());

        activity.launchAppDetail("com.example.other");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.other"), intent.getData());
        // The link targets the Play Store app package directly, not just any handler of market
        // links.
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void applicationMetaDataForPresentAndAbsentKey() {
        GameCustomActivity activity = startActivity();
        assertEquals("googleplay", activity.getApplicationMetaData("plat_form"));
        // A missing key gives null, not an empty string.
        assertNull(activity.getApplicationMetaData("no_such_key"));
    }

    @Test
    public void newIntentIsForwardedToFirebaseAsReceive() {
        Intent push = new Intent().setData(Uri.parse("game://push/1")).putExtra("msg", "hello");
        Robolectric.buildActivity(GameCustomActivity.class).setup().newIntent(push);

        // onNewIntent keeps the data and extras of the push intent and hands them to
        // MessageForwardingService as a RECEIVE action.
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("hello", forwarded.getStringExtra("msg"));
        assertEquals(Uri.parse("game://push/1"), forwarded.getData());
    }

    @Test
    public void restartApplicationRelaunchesAndFinishes() throws Exception {
        GameCustomActivity activity = startActivity();
        activity.restartApplication();
        assertTrue(activity.isFinishing());
        Intent launch = null;
        // The relaunch may arrive after restartApplication returns, so the test polls up to 100
        // times at 20 ms, about two seconds, before asserting.
        for (int i = 0; i < 100 && launch == null; i++) {
            Thread.sleep(20);
            launch = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(GameCustomActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
