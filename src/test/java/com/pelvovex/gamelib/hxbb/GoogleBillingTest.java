/*
 * Drives GameCustomActivity's Google billing bridge against a test BillingClient whose store is
 * static: CATALOGUE holds the sku details for sale, OWNED the owned purchases, HISTORY the
 * purchase history, and paid decides whether a billing flow succeeds. Each test starts the
 * activity and calls initForUnity, then reads what reached Unity through sent(). Because the store
 * is static, emptyStore clears it after every test so that no test sees another's items.
 */
package com.pelvovex.gamelib.hxbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.pelvovex.gamecenter.googleplay.billing.GoogleBillingUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GoogleBillingTest extends BridgeTestSupport {
    private GameCustomActivity activity;

    @Before
    public void startBridge() {
        activity = startActivity();
        // initForUnity connects billing, and that connection is what sends OnGoogleBillingInited.
        activity.initForUnity("GameBridge");
    }

    @After
    public void emptyStore() {
        BillingClient.CATALOGUE.clear();
        BillingClient.OWNED.clear();
        BillingClient.HISTORY.clear();
        // Reset because with paid left true, the next test's purchases would succeed where it
        // expects failure.
        BillingClient.paid = false;
    }

    private static void sell(String sku, String type, long micros) throws Exception {
        // Builds the details JSON from micros; for example, 990000 gives price "$0.99" (990000 /
        // 1e6) and price_amount_micros 990000.
        BillingClient.CATALOGUE.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + type
                + "\",\"price\":\"$" + micros / 1e6 + "\",\"price_amount_micros\":" + micros + "}"));
    }

    private static Purchase own(String token, boolean acknowledged) throws Exception {
        // Every owned purchase is for product gold, with orderId "GPA." plus the token and
        // signature "sig-" plus the token, so tokens t1 and t2 give two distinct purchases.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"gold\",\"purchaseToken\":\""
                + token + "\",\"acknowledged\":" + acknowledged + "}", "sig-" + token);
        BillingClient.OWNED.add(purchase);
        return purchase;
    }

    @Test
    public void initForUnityReportsBillingInited() throws Exception {
        JSONObject init = new JSONObject(sent("OnGoogleBillingInited").get(0));
        assertEquals(true, init.get("success"));
        // A successful init sends an empty message.
        assertEquals("", init.get("message"));
    }

    @Test
    public void inventoryGivesPricesOfCatalogueItemsOnly() throws Exception {
        sell("a", "inapp", 990000);
        sell("b", "inapp", 4990000);
        // Skus are passed joined by '|'. c is not in the catalogue, so only two prices come back,
        // in catalogue order.
        activity.googleQueryInventory(true, "a|b|c", null);

        JSONObject inventory = new JSONObject(sent("OnGoogleQueryInventoryFinished").get(0));
        assertEquals(true, inventory.get("success"));
        JSONArray prices = inventory.getJSONArray("price_list");
        assertEquals(2, prices.length());
        assertEquals("a", prices.getJSONObject(0).get("id"));
        // price is the raw micros as a long and price_text is the formatted string from the
        // details.
        assertEquals(990000L, prices.getJSONObject(0).getLong("price"));
        assertEquals("$0.99", prices.getJSONObject(0).get("price_text"));
        assertEquals("b", prices.getJSONObject(1).get("id"));
        // Nothing is owned, so the purchase array is empty but present.
        assertEquals(0, inventory.getJSONArray("purchase").length());
    }

    @Test
    public void inAppPurchaseFailsUnpaidAndSucceedsPaid() throws Exception {
        sell("gold", "inapp", 990000);
        activity.googlePurchaseInApp("gold", "payload-1");
        // An unpaid flow reports failure with an empty string.
        assertEquals(Arrays.asList(""), sent("OnGooglePurchaseFailure"));

        BillingClient.paid = true;
        activity.googlePurchaseInApp("gold", "payload-1");
        JSONObject success = new JSONObject(sent("OnGooglePurchaseSuccess").get(0));
        assertEquals("inapp", success.get("itemType"));
        JSONObject info = new JSONObject(success.getString("purchaseInfo"));
        assertEquals("gold", info.get("productId"));
        assertEquals("payload-1", info.get("obfuscatedAccountId"));
        assertEquals("", success.get("signature"));
    }

    @Test
    public void subscriptionIsBoughtAsSubsOnly() throws Exception {
        BillingClient.paid = true;
        sell("vip", "subs", 2990000);
        activity.googlePurchaseInApp("vip", "payload-2");
        // vip is sold as subs, so buying it as inapp finds no details and fails even though paid
        // is true.
        assertEquals(Arrays.asList(""), sent("OnGooglePurchaseFailure"));

        activity.googlePurchaseSubs("vip", "payload-2");
        JSONObject info = new JSONObject(new JSONObject(sent("OnGooglePurchaseSuccess").get(0)).getString("purchaseInfo"));
        assertEquals("vip", info.get("productId"));
    }

    @Test
    public void consumeSucceedsForOwnedPurchaseAndFailsForUnknown() throws Exception {
        Purchase owned = own("t1", true);
        activity.googleConsume(owned.getOriginalJson(), owned.getSignature());
        assertEquals(Arrays.asList(GoogleBillingUtils.toUnityString(owned)), sent("OnGoogleConsumeSuccess"));
        // A successful consume removes the purchase from OWNED, so the same purchase cannot be
        // consumed twice.
        assertTrue(BillingClient.OWNED.isEmpty());

        activity.googleConsume(owned.getOriginalJson(), owned.getSignature());
        // The second attempt fails, and Unity gets the same purchase string under the failure
        // callback.
        assertEquals(Arrays.asList(GoogleBillingUtils.toUnityString(owned)), sent("OnGoogleConsumeFailure"));
    }

    @Test
    public void buDanConsumesAcknowledgedAndReportsUnacknowledged() throws Exception {
        Purchase acknowledged = own("t1", true);
        Purchase pending = own("t2", false);
        activity.googleBuDan();

        // Bu dan consumes only acknowledged purchases; t2, unacknowledged, stays owned and is
        // reported instead.
        assertEquals(Arrays.asList(pending), BillingClient.OWNED);
        assertEquals(Arrays.asList(GoogleBillingUtils.toUnityString(acknowledged)), sent("OnGoogleConsumeSuccess"));
        JSONObject budan = new JSONObject(sent("OnGoogleBuDan").get(0));
        // Only the unacknowledged purchase is counted in the report.
        assertEquals(1, budan.get("count"));
        assertEquals(GoogleBillingUtils.toUnityString(pending),
                budan.getJSONArray("purchase_list").getJSONObject(0).get("purchase"));
    }

    @Test
    public void budanReportsPurchaseHistory() throws Exception {
        String json = "{\"orderId\":\"GPA.9\",\"purchaseToken\":\"t9\"}";
        BillingClient.HISTORY.add(new PurchaseHistoryRecord(json, "sig-9"));
        // The static GoogleBillingUtils.budan reports HISTORY records rather than owned purchases,
        // each converted to a Purchase string.
        GoogleBillingUtils.budan();

        JSONObject budan = new JSONObject(sent("OnGoogleBuDan").get(0));
        assertEquals(1, budan.get("count"));
        assertEquals(GoogleBillingUtils.toUnityString(new Purchase(json, "sig-9")),
                budan.getJSONArray("purchase_list").getJSONObject(0).get("purchase"));
    }
}
