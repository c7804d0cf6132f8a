/*
 * Wraps one static GoogleBillingManager so callers can buy, query, consume and recover purchases
 * through static methods. Init must run first, because it stores the activity and builds the
 * manager. The manager's purchase and consume callbacks then reach the listeners registered
 * through the setters. Each public operation calls Connect and forwards to the manager only once
 * setup reports OK; other setup results are logged, and only the purchase path also reports a
 * failure. All state lives in static fields, so a later Init or setter call replaces what earlier
 * calls installed.
 */
package com.pelvovex.gamecenter.googleplay.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pelvovex.gamecenter.googleplay.GoogleBillingManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleBillingUtils {
    /**
     * Set by Init and read only by alert, which needs an activity to build its dialog.
     */
    private static Activity mContext;
    /**
     * Assigned only in initGooglePay; every operation below dereferences it, so calling any of
     * them before Init throws a NullPointerException.
     */
    private static GoogleBillingManager googlePay;
    private static String TAG = "GoogleBillingUtils";
    /**
     * Read when queryInventory's connection succeeds, so the listener registered at that moment
     * receives the results, not the one registered when queryInventory was called.
     */
    private static SkuDetailsResponseListener mSkuDetailsResponseListener;
    private static OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    private static OnConsumeResponseListener mOnConsumeResponseListener;
    private static OnBuDanListener mBuDanListener;

    /**
     * Called only by Init, which reports success with an empty message as soon as the manager
     * object exists, before any connection is attempted.
     */
    public interface OnBillingInitListener {
        void onInited(boolean success, String message);
    }

    /**
     * Which method runs depends on the success flag the manager passes to onGoogleConsumeFinish;
     * both receive the same purchase.
     */
    public interface OnConsumeResponseListener {
        void onConsumeSuccess(Purchase purchase);

        void onConsumeFail(Purchase purchase);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(Purchase purchase);

        void onPurchaseFail();
    }

    /**
     * Receives the JSON summary built by budan2; budan instead hands the listener straight to the
     * manager.
     */
    public interface OnBuDanListener{
        void onBuDanInfo(String result);
    }


    public static void setOnPurchaseFinishedListener(OnPurchaseFinishedListener l) {
        mOnPurchaseFinishedListener = l;
    }

    public static void setOnQueryInventoryListener(SkuDetailsResponseListener l) {
        mSkuDetailsResponseListener = l;
    }

    public static void setOnConsumeResponseListener(OnConsumeResponseListener l) {
        mOnConsumeResponseListener = l;
    }

    public static void setPurchaseHistoryResponseListener(OnBuDanListener l){
        mBuDanListener = l;
    }

    /**
     * Consumes the given purchase through the manager once the connection is ready. A failed setup
     * is only logged and a dropped service is ignored, so the caller hears back only through the
     * consume listener, and only if consumption runs.
     */
    public static void consume(final Activity context, final String originalJson, final String signature) {
        Log.d(TAG, "历史订单:" + originalJson);
        googlePay.Connect(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    googlePay.consumePurchase(originalJson, signature);
                } else {
                    Log.i(TAG,
                            "Init failed,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }


    /**
     * Passes the listener that is current at setup time to the manager's budan; setup failures are
     * only logged.
     */
    public static void budan() {
        googlePay.Connect(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    googlePay.budan(mBuDanListener);
                } else {
                    Log.i(TAG,
                            "Init failed,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    /**
     * Queries owned purchases, consumes those already acknowledged and reports the rest as one
     * JSON string.
     */
    public static void budan2(){
        googlePay.Connect(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    googlePay.budan2(new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // Any exception, including one from a null list or listener, ends the
                            // loop silently, so purchases after the failing one are neither
                            // consumed nor reported.
                            try{
                                Log.d(TAG,"---budan2 list:"+list.isEmpty());
                                JSONArray jsonArray = new JSONArray();
                                // Example: with three purchases, one acknowledged and two not, the
                                // first is consumed and the listener gets
                                // {"count":2,"purchase_list":[{"purchase":...},{"purchase":...}]},
                                // each value being the string from toUnityString.
                                for (Purchase purchase : list) {
                                    Log.d(TAG,"---budan2 消费状态"+purchase.isAcknowledged());
                                    if(purchase.isAcknowledged()){
                                        googlePay.consumePurchase(purchase.getOriginalJson(),purchase.getSignature());
                                        Log.d(TAG,"---消费掉订单"+purchase.getOriginalJson());
                                    }else {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("purchase",toUnityString(purchase));
                                        Log.d(TAG,"---需要补单"+purchase.getOriginalJson());
                                        jsonArray.put(jsonObject);
                                    }
                                }
                                // The listener is called only when at least one unacknowledged
                                // purchase was found; an empty list or a list of only acknowledged
                                // purchases gives no callback.
                                if(jsonArray.length()!=0) {
                                    JSONObject contentJson = new JSONObject();
                                    contentJson.put("count",jsonArray.length());
                                    contentJson.put("purchase_list",jsonArray);
                                    mBuDanListener.onBuDanInfo(contentJson.toString());
                                }
                            }catch (Exception e){

                            }
                        }
                    });
                } else {
                    Log.i(TAG,
                            "Init failed,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Stores the activity and builds the manager for "inapp". No connection is made here, so the
     * success reported to the listener says nothing about whether billing is available.
     */
    public static void Init(final Activity context, final OnBillingInitListener l) {
        Log.d(TAG, "Starting setup.");
        mContext = context;
        initGooglePay(context, "inapp");
        if (l != null) {
            l.onInited(true, "");
        }
    }

    /**
     * Cancel and failure both map to onPurchaseFail, so listeners cannot tell them apart.
     */
    private static void initGooglePay(Activity context, String type) {
        // Each callback reads the listener field when it fires, so listeners may be set after Init
        // but must be set before the matching event occurs.
        googlePay = new GoogleBillingManager(context, type, new GoogleBillingManager.OnGooglePurchaseFinishListener() {
            @Override
            public void onGooglePurchaseFinish(Purchase purchase) {
                mOnPurchaseFinishedListener.onPurchaseSuccess(purchase);
            }

            @Override
            public void onBillingClientSetupFinished() {

            }

            @Override
            public void onBillingPurchaseCancel() {
                mOnPurchaseFinishedListener.onPurchaseFail();
            }

            @Override
            public void onBillingPurchaseFailed() {
                mOnPurchaseFinishedListener.onPurchaseFail();
            }

            @Override
            public void onGoogleConsumeFinish(Purchase purchase, boolean success) {
                if (success) {
                    mOnConsumeResponseListener.onConsumeSuccess(purchase);
                } else {
                    mOnConsumeResponseListener.onConsumeFail(purchase);
                }
            }
        });
    }


    /**
     * The two entry points differ only in the SKU type they pass to purchase.
     */
    public static void purchaseSubs(Activity activity, String skuId, List<String> oldSkus, String extraData) {
        Log.d(TAG, "purchaseSubs");
        purchase(skuId, BillingClient.SkuType.SUBS, extraData);
    }

    public static void purchaseInApp(Activity activity, String skuId, String extraData) {
        Log.d(TAG, "purchaseInApp");
        purchase(skuId, BillingClient.SkuType.INAPP, extraData);
    }

    /**
     * Unlike the other operations, both a non-OK setup and a dropped service report
     * onPurchaseFail, so a connection problem still ends the purchase flow with a failure
     * callback.
     */
    private static void purchase(String skuId, String type, String extraData) {
        googlePay.Connect(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    googlePay.pay(skuId, type, extraData);
                } else {
                    mOnPurchaseFinishedListener.onPurchaseFail();
                    Log.i(TAG,
                            "Init failed,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                mOnPurchaseFinishedListener.onPurchaseFail();
            }
        });

    }

    /**
     * Forwards the flags and SKU lists unchanged to the manager. Setup failures and disconnects
     * are only logged, so the inventory listener gets no call in those cases.
     */
    public static void queryInventory(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus) {
        Log.d(TAG, "queryInventory:");
        googlePay.Connect(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    googlePay.queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus, mSkuDetailsResponseListener);
                } else {
                    Log.i(TAG,
                            "Init failed,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "queryInventory: Failed");
            }
        });


    }

    /**
     * Purchase to JSON for Unity
     */
    public static String toUnityString(Purchase purchaseParam) {
        // Returns "" for a null purchase, null if building the JSON throws, and otherwise an
        // object such as {"itemType":"inapp","purchaseInfo":"<original
        // JSON>","signature":"<signature>"}; itemType is "inapp" even for subscriptions.
        String jsonResult = "";
        if (purchaseParam != null) {
            // Resetting to null means a JSONException returns null rather than the empty string,
            // so callers can tell a null purchase from a failed conversion.
            jsonResult = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("itemType", "inapp");
                jsonObject.put("purchaseInfo", purchaseParam.getOriginalJson());
                jsonObject.put("signature", purchaseParam.getSignature());
                jsonResult = jsonObject.toString();
            } catch (JSONException e) {
            }
        }
        return jsonResult;
    }


    /**
     * Shows a simple dialog with an OK button.
     */
    private static void alert(String message) {
        // Relies on mContext from Init; the OK button has no click listener, so pressing it only
        // dismisses the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    private static void complain(String message) {
        // Logs the message at error level, then shows it with an "Error: " prefix through alert.
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }
}
