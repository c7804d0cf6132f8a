/*
 * Wraps one BillingClient for one activity. Purchases flow from pay through the library's billing
 * screen back into onPurchasesUpdated, which hands each purchase, a cancel or a failure to the
 * listener given at construction. consumePurchase rebuilds a Purchase from its JSON and signature,
 * consumes it by token and reports the outcome to the same listener. The queries answer the
 * listener passed in, and both purchase reports use the type fixed at construction. Callers go
 * through Connect first, because every other call needs a connected client.
 */
package com.pelvovex.gamecenter.googleplay;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pelvovex.gamecenter.googleplay.billing.GoogleBillingUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One BillingClient for one activity. Purchase and consume results go to the
 * OnGooglePurchaseFinishListener given at construction; queries answer the listener passed in.
 */
public class GoogleBillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "GoogleBillingManager";
    private final Activity mActivity;
    /**
     * Sku type used by budan and budan2; pay and queryInventory take their types per call instead.
     */
    private final String mType;
    private final OnGooglePurchaseFinishListener mListener;
    private final BillingClient mBillingClient;

    public interface OnGooglePurchaseFinishListener {
        void onGooglePurchaseFinish(Purchase purchase);

        void onBillingClientSetupFinished();

        void onBillingPurchaseCancel();

        void onBillingPurchaseFailed();

        void onGoogleConsumeFinish(Purchase purchase, boolean success);
    }

    public GoogleBillingManager(Activity activity, String type, OnGooglePurchaseFinishListener listener) {
        mActivity = activity;
        mType = type;
        mListener = listener;
        // The manager registers itself as the purchase listener, so results of every billing flow
        // this client launches arrive in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Answers OK at once when the client is already connected.
     */
    public void Connect(BillingClientStateListener listener) {
        // When the client is already connected, no second connection is started and the caller
        // hears an OK result synchronously.
        if (mBillingClient.isReady()) {
            listener.onBillingSetupFinished(BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.OK).build());
        } else {
            mBillingClient.startConnection(listener);
        }
    }

    private static SkuDetailsParams skuParams(List<String> skus, String type) {
        return SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build();
    }

    /**
     * Looks the sku up as the given type and launches its billing flow; extraData travels as the
     * obfuscated account id. The result arrives in onPurchasesUpdated.
     */
    public void pay(final String sku, String type, final String extraData) {
        // Only the one sku is asked, so the first detail in the answer is the wanted one; a sku
        // that is unknown under the asked type comes back with no details.
        mBillingClient.querySkuDetailsAsync(skuParams(Collections.singletonList(sku), type), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                // A non-OK code, a null list and an empty list all end in onBillingPurchaseFailed,
                // and no billing screen opens.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                    Log.e(TAG, "pay: no details for " + sku + ", code=" + result.getResponseCode());
                    mListener.onBillingPurchaseFailed();
                    return;
                }
                mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder()
                        .setSkuDetails(list.get(0)).setObfuscatedAccountId(extraData).build());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // Each purchase in the list gets its own onGooglePurchaseFinish call. An OK code with a
        // null list falls through to the last branch and counts as a failure.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                mListener.onGooglePurchaseFinish(purchase);
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            mListener.onBillingPurchaseCancel();
        } else {
            // Every code other than OK and USER_CANCELED, such as an error or an already-owned
            // item, ends here.
            mListener.onBillingPurchaseFailed();
        }
    }

    /**
     * Nothing is asked unless querySkuDetails is true; each list given is asked with its type, and
     * each answer goes to the listener.
     */
    public void queryInventory(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus, SkuDetailsResponseListener listener) {
        // With both lists given, two separate queries run, one for INAPP and one for SUBS, and the
        // listener is answered once for each. For example, itemSkus [a, b] and subsSkus [v] bring
        // two answers.
        if (querySkuDetails && itemSkus != null) {
            mBillingClient.querySkuDetailsAsync(skuParams(itemSkus, BillingClient.SkuType.INAPP), listener);
        }
        if (querySkuDetails && subsSkus != null) {
            mBillingClient.querySkuDetailsAsync(skuParams(subsSkus, BillingClient.SkuType.SUBS), listener);
        }
    }

    public void consumePurchase(String originalJson, String signature) {
        final Purchase purchase;
        try {
            // A JSON string that does not parse as a purchase ends here with only a log line; the
            // listener is not called.
            purchase = new Purchase(originalJson, signature);
        } catch (JSONException e) {
            Log.e(TAG, "consumePurchase: not a purchase: " + originalJson);
            return;
        }
        // Consumption needs only the purchase token; the rest of the parsed purchase is kept for
        // the callback.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                // Only the OK code counts as success, and the listener gets back the purchase
                // parsed above rather than the token.
                mListener.onGoogleConsumeFinish(purchase, result.getResponseCode() == BillingClient.BillingResponseCode.OK);
            }
        });
    }

    public void budan2(PurchasesResponseListener listener) {
        // Owned purchases of the construction type go to the listener unchanged, with no
        // conversion.
        mBillingClient.queryPurchasesAsync(mType, listener);
    }

    /**
     * The purchase history as {"count":N,"purchase_list":[{"purchase":...}]}.
     */
    public void budan(final GoogleBillingUtils.OnBuDanListener listener) {
        mBillingClient.queryPurchaseHistoryAsync(mType, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records) {
                // On a non-OK code only a log line is written and the listener hears nothing.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "budan: history failed, code=" + result.getResponseCode());
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray();
                    // Each history record is rebuilt as a Purchase from its original JSON and
                    // signature, so that it can share the string format
                    // GoogleBillingUtils.toUnityString gives live purchases.
                    for (PurchaseHistoryRecord record : records) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("purchase", GoogleBillingUtils.toUnityString(
                                new Purchase(record.getOriginalJson(), record.getSignature())));
                        jsonArray.put(jsonObject);
                    }
                    JSONObject content = new JSONObject();
                    // count always equals the array length; for example, two records give
                    // {"count":2,"purchase_list":[{"purchase":...},{"purchase":...}]}.
                    content.put("count", jsonArray.length());
                    content.put("purchase_list", jsonArray);
                    listener.onBuDanInfo(content.toString());
                } catch (JSONException e) {
                    // One record that fails to parse drops the whole report, leaving only this log
                    // line.
                    Log.e(TAG, "budan: " + e.getMessage());
                }
            }
        });
    }
}
