/*
 * Unity-facing bridge activity. At startup it boots a downloaded patch when the saved patch
 * version is newer than the installed APK. Outside the huawei channel it then wires Google sign-in
 * and billing listeners whose results go back to Unity. Unity calls the public methods for
 * billing, sign-in, OBB download, Xsolla payment, store links, ad ID and metadata. Asynchronous
 * results return through UnitySendMessage to the game object named in U3D_BRIDGE_GAMEOBJECT_NAME,
 * either as a raw string via u3dCallback or as a JSON object keyed "0", "1", ... via
 * U3DApplication. initForUnity sets that object name and starts billing, so callbacks reach the
 * object Unity chose only after it runs. OBB download state is shared between FetchOBB, the
 * onResume/onStop hooks and the downloader callbacks through mObbState, mObbDownloaderClientStub
 * and mObbRemoteService.
 */
package com.pelvovex.gamelib.hxbb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.firebase.messaging.MessageForwardingService;
import com.pelvovex.gamecenter.OBBDownloaderService;
import com.pelvovex.gamecenter.googleplay.GoogleAuthUtils;
import com.pelvovex.gamecenter.googleplay.billing.GoogleBillingUtils;
import com.pelvovex.gamecenter.util.RomUtils;
import com.pelvovex.gamecenter.util.ScreenUtils;
import com.pelvovex.gamecenter.util.UnityCppBootUtils;
import com.savegame.SavesRestoringPortable;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.data.AccessToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.lgl.MainActivity;

public class GameCustomActivity extends UnityPlayerActivity implements IDownloaderClient{
    public String product_id;
    /**
     * Set by OnUnityPay and sent back as entry "2" of the OnApiPayResult JSON, so a pay result
     * carries whatever the latest OnUnityPay stored; while it is still null, JSONObject.put drops
     * the key.
     */
    public String pay_extra_data;
    public boolean in_producting = false;

    public static final String TAG = "Unity3D";
    /**
     * Not final: initForUnity replaces it with the name Unity passes, and every UnitySendMessage
     * reads the current value, so anything sent earlier goes to this default name.
     */
    public static String U3D_BRIDGE_GAMEOBJECT_NAME = "(AndroidBridge)";
    public static final String U3D_CALLBACK_ERR_MSG = "OnErrorMsg";
    public static final String U3D_CALLBACK_API_LOGIN = "OnApiLogin";
    public static final String U3D_CALLBACK_API_PAY_RESULT = "OnApiPayResult";
    public static final String U3D_CALLBACK__GOOGLE_LOGIN_SUCCESS = "OnGoogleSignInSuccess";
    public static final String U3D_CALLBACK__GOOGLE_LOGIN_FAILURE = "OnGoogleSiginFailure";
    public static final String U3D_CALLBACK__GOOGLE_BILLING_INITED = "OnGoogleBillingInited";
    public static final String U3D_CALLBACK__GOOGLE_QUERY_INVENTORY_FINISHED = "OnGoogleQueryInventoryFinished";
    public static final String U3D_CALLBACK__GOOGLE_BUDAN = "OnGoogleBuDan";
    public static final String U3D_CALLBACK__GOOGLE_CONSUME_SUCCESS = "OnGoogleConsumeSuccess";
    public static final String U3D_CALLBACK__GOOGLE_CONSUME_FAILURE = "OnGoogleConsumeFailure";
    public static final String U3D_CALLBACK__GOOGLE_PURCHASE_SUCCESS = "OnGooglePurchaseSuccess";
    public static final String U3D_CALLBACK__GOOGLE_PURCHASE_FAILURE = "OnGooglePurchaseFailure";
    public static final String U3D_CALLBACK__XSCOLLA_PAY_RESULT = "OnXscollaPayResult";
    public static final String U3D_CALLBACK__OBB_INFO_CHANGE = "OnObbInfoChange";
    public static final String U3D_CALLBACK_API_Pay_BUDAN = "OnApiBudan";

    /**
     * Last state given to onDownloadStateChanged; onDownloadProgress reports progress under this
     * state, so progress arriving before any state change is reported as 0.
     */
    private int mObbState;
    /**
     * Created by FetchOBB only when a download is required; while it is non-null, onResume
     * connects it and onStop disconnects it.
     */
    private IStub mObbDownloaderClientStub;
    /**
     * Set when the downloader service connects; ContinueDownloadObb does nothing until then.
     */
    private IDownloaderService mObbRemoteService;

    /**
     * The patch check and boot run before super.onCreate, so a newer patch is booted before the
     * Unity player is built; any player that already exists is quit and cleared, and the listeners
     * are registered only after super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MainActivity.Start(this);
        SavesRestoringPortable.DoSmth(this);

        // Boots from getPatchDir only when checkUpdate finds a patch version newer than the APK
        // versionName.
        if(checkUpdate()) {
            UnityCppBootUtils.boot(getPackageName(), getPatchDir());
        }

        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
        
        // On Oppo or Vivo devices with a notch, the content view is pushed down by the status bar
        // height and the decor background is made transparent. This keeps content out of the
        // notch area.
        if ((RomUtils.isOppo() && ScreenUtils.hasOppoNotch(this)) ||
                (RomUtils.isVivo() && ScreenUtils.hasVivoNotch())) {
            View decorView = getWindow().getDecorView();
            decorView.setBackgroundColor(Color.TRANSPARENT);
            // 设置刘海区域显示
            View contentView = decorView.findViewById(Window.ID_ANDROID_CONTENT);
            int top = ScreenUtils.getStatusBarHeight(this);
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop() + top,
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        }

        super.onCreate(savedInstanceState);
        // The channel comes from GameCustomApplication; on huawei none of these Google listeners
        // are registered.
        if(!"huawei".equals(GameConst.ClientChannel)){
            GoogleAuthUtils.Init(this);
            // A purchase failure sends an empty string to Unity, because u3dCallback turns null
            // into "".
            GoogleBillingUtils.setOnPurchaseFinishedListener(new GoogleBillingUtils.OnPurchaseFinishedListener() {
                @Override
                public void onPurchaseSuccess(Purchase data) {
                    Log.i(TAG, "onPurchaseSuccess:" + data.toString());
                    u3dCallback(U3D_CALLBACK__GOOGLE_PURCHASE_SUCCESS, GoogleBillingUtils.toUnityString(data));
                }

                @Override
                public void onPurchaseFail() {
                    Log.e(TAG, "googlePurchaseInApp onPurchaseFail ");
                    u3dCallback(U3D_CALLBACK__GOOGLE_PURCHASE_FAILURE, null);
                }
            });

            // Consume success and failure both send the purchase serialized by toUnityString, so
            // Unity tells them apart only by the callback name.
            GoogleBillingUtils.setOnConsumeResponseListener(new GoogleBillingUtils.OnConsumeResponseListener() {
                @Override
                public void onConsumeSuccess(Purchase data) {
                    Log.e(TAG, "googleConsume onConsumeSuccess " + data.getOrderId());
                    u3dCallback(U3D_CALLBACK__GOOGLE_CONSUME_SUCCESS, GoogleBillingUtils.toUnityString(data));
                }

                @Override
                public void onConsumeFail(Purchase data) {
                    Log.e(TAG, "googleConsume onConsumeFail " + data.getOrderId());
                    u3dCallback(U3D_CALLBACK__GOOGLE_CONSUME_FAILURE, GoogleBillingUtils.toUnityString(data));
                }
            });

            // Results of googleQueryInventory arrive in mGotInventoryListener, defined below.
            GoogleBillingUtils.setOnQueryInventoryListener(mGotInventoryListener);

            // Purchase-history info is passed to Unity unchanged as OnGoogleBuDan.
            GoogleBillingUtils.setPurchaseHistoryResponseListener(new GoogleBillingUtils.OnBuDanListener() {
                @Override
                public void onBuDanInfo(String info) {
                    u3dCallback(U3D_CALLBACK__GOOGLE_BUDAN, info);
                }
            });
        }
        
    }

    /**
     * Tries the internal files dir, then the external files dir, then a path built from the
     * package name; the first result is cached in _patch_dir_cache, so checkUpdate and the boot
     * call see the same path. Example: files dir /data/user/0/pkg/files gives
     * /data/user/0/pkg/files/patch.
     */
    public String getPatchDir(){
        if(_patch_dir_cache != null){
            return _patch_dir_cache;
        }

        try {
            File fd_priv_dir = this.getApplicationContext().getFilesDir();
            if(fd_priv_dir != null){
                return _patch_dir_cache = fd_priv_dir.getPath() + File.separator + "patch";
            }
        }catch (Throwable e){
        	e.printStackTrace();
        }

        try {
            File fd_ext_dir = this.getApplicationContext().getExternalFilesDir(null);
            if(fd_ext_dir != null){
                return _patch_dir_cache = fd_ext_dir.getPath() + File.separator + "patch";
            }
        }catch (Throwable e){
        	e.printStackTrace();
        }

        // Used only when both earlier lookups return null or throw.
        return _patch_dir_cache = ("/data/data/"+this.getPackageName()) + "/files/patch";
    }

    /**
     * Returns true only when patch_version.txt exists in the patch dir and its first line is a
     * dotted version greater than the APK versionName; a missing package entry or a read error
     * gives false.
     */
    private boolean checkUpdate(){
        PackageManager manager = this.getApplicationContext().getPackageManager();

        final String patch_version_path = getPatchDir() + File.separator + "patch_version.txt";

        final File patch_version_file = new File(patch_version_path);
        if(!patch_version_file.exists()){
            return false;
        }

        String apkVersion;
        try {
            PackageInfo info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            apkVersion = info.versionName;
            Log.w(TAG, "apkVersion:" + apkVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        String patchVersion = "";
        try (BufferedReader in = new BufferedReader(new FileReader(patch_version_path))) {
            patchVersion = in.readLine();
            Log.w(TAG, "patchVersion:" + patchVersion);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // An empty file makes readLine return null, and a null versionName is possible too; either
        // throws inside this try and yields false, as does any non-numeric part.
        try{
            // Parts are compared as integers and the first differing part decides: patch 1.2.10
            // against apk 1.2.9 gives true at the third part, while patch 1.2 against apk 1.3
            // gives false.
            final String[] sav_patch_ver = patchVersion.trim().split("\\.");
            final String[] apk_ver = apkVersion.trim().split("\\.");

            int min_len = apk_ver.length;
            if(sav_patch_ver.length < min_len){
                min_len = sav_patch_ver.length;
            }

            for(int i = 0; i < min_len; ++i){
                if(Integer.parseInt(sav_patch_ver[i]) != Integer.parseInt(apk_ver[i])){
                    if(Integer.parseInt(sav_patch_ver[i]) > Integer.parseInt(apk_ver[i])) {
                        return true;
                    }
                    
                    return false;
                }
            }

            if(sav_patch_ver.length > apk_ver.length){
                return true;
            }

            return false;
        }catch (Throwable e){
            e.printStackTrace();
            return false;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forward the new intent to the Firebase messaging service
        Intent intentMessageForwardService = new Intent(this, MessageForwardingService.class);
        // The C2DM receive action, the copied extras and the intent data let
        // MessageForwardingService handle a notification payload delivered while the activity
        // already exists.
        intentMessageForwardService.setAction("com.google.android.c2dm.intent.RECEIVE");
        intentMessageForwardService.putExtras(intent);
        intentMessageForwardService.setData(intent.getData());
        startService(intentMessageForwardService);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Pairs with the disconnect in onStop, so the OBB stub is connected only while the
        // activity is in the foreground.
        if (mObbDownloaderClientStub != null) {
            mObbDownloaderClientStub.connect(this);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mObbDownloaderClientStub != null) {
            mObbDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    /**
     * The launcher intent is started and the process killed on a background thread, while finish()
     * runs on the calling thread just after that thread starts.
     */
    public void restartApplication() {
        Log.d("Unity", "========restart " + this.getPackageName());
        Thread thread = new Thread() {
            public void run() {
                Intent launchIntent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchIntent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        thread.start();
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Huawei passes every result to the superclass. On xscolla, request code 1234567 (the code
        // requestXscollaPay uses) sends the payment status to Unity, and other codes fall to the
        // Google branch. There GoogleAuthUtils handles the result first, and the superclass sees
        // only results it declines.
        if ("huawei".equals(GameConst.ClientChannel)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if ("xscolla".equals(GameConst.ClientChannel) && requestCode == 1234567) {
            super.onActivityResult(requestCode, resultCode, data);
            final XPayments.Result res = XPayments.Result.fromResultIntent(data);
            final XPayments.Status status = res.getStatus();
            Log.w(TAG, "xscolla的回调：" + status.toString());
            u3dCallback(U3D_CALLBACK__XSCOLLA_PAY_RESULT, status.toString());
        } else if (!GoogleAuthUtils.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Allows cellular download and resumes; this has effect only after onServiceConnected has set
     * mObbRemoteService.
     */
    public void ContinueDownloadObb(){
        if (mObbRemoteService == null)
            return;

        mObbRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
        mObbRemoteService.requestContinueDownload();
    }

    /**
     * The pending intent relaunches this activity from the downloader notification. When a
     * download is needed, it creates and connects the stub and reports state 3; when none is
     * needed or the package lookup fails, it reports state 19.
     */
    public void FetchOBB(){
        try {
            Intent launchIntent = new Intent(this, getClass());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Start the download service (if required)
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, OBBDownloaderService.class);

            // If download has started, initialize this activity to show download progress
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                mObbDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, OBBDownloaderService.class);
                // Reported before the stub connects, so Unity receives 3 before any progress; 3 is
                // not STATE_COMPLETED, so it goes straight to ResultObbInfo.
                onDownloadStateChanged(3);
                if(mObbDownloaderClientStub != null)
                    mObbDownloaderClientStub.connect(this);
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }

        onDownloadStateChanged(19);
    }


    /**
     * Registering this client's messenger is what routes later progress and state updates to
     * onDownloadProgress and onDownloadStateChanged.
     */
    @Override
    public void onServiceConnected(Messenger m) {
        mObbRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mObbRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
        mObbRemoteService.onClientUpdated(mObbDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        ResultObbInfo(mObbState, progress);
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        mObbState = newState;
        // STATE_COMPLETED (5) disconnects the stub and opens OBBDownloaderActivity instead. Nothing is
        // reported to Unity for this state.
        if(newState == IDownloaderClient.STATE_COMPLETED) {
            if(mObbDownloaderClientStub != null) {
                mObbDownloaderClientStub.disconnect(this);
            }

            Intent launchIntent = new Intent(this, OBBDownloaderActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(launchIntent);
            return;
        }

        ResultObbInfo(newState, null);
    }

    /**
     * Checks every 5000 ms for main.107.<package>.obb under Android/obb/<package> on external
     * storage, rescheduling itself for as long as the file is absent.
     */
    private void _DelayCheckObbImpl(){
        final String MAIN_OBB_FILENAME = Environment.getExternalStorageDirectory().getPath() +
                "/Android/obb/" + getPackageName() + "/main.107." + getPackageName() + ".obb";
        Log.e(TAG, MAIN_OBB_FILENAME);

        File fp = new File(MAIN_OBB_FILENAME);
        Log.e(TAG, MAIN_OBB_FILENAME + (fp.exists() ? " exists" : " not exists"));

        if(!fp.exists()){
            // new Handler() binds to the current thread's looper, which is why DelayCheckObb
            // starts the poll on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                public void run() {
                    _DelayCheckObbImpl();
                }
            }, 5000);
        }else{
            // Sent straight to ResultObbInfo, bypassing onDownloadStateChanged, so Unity does
            // receive the completed state here and OBBDownloaderActivity is not opened.
            ResultObbInfo(IDownloaderClient.STATE_COMPLETED, null);
        }
    }

    /**
     * Unity calls this from its own thread, which has no looper, so the poll starts on the main
     * thread.
     */
    public void DelayCheckObb(){
        runOnUiThread(new Runnable() {
            public void run() {
                _DelayCheckObbImpl();
            }
        });
    }

    public void OnUnityLogin(){
    }

    /**
     * The product_id parameter shadows the field and is not stored; only the extra data is kept,
     * for the next OnApiPayResult.
     */
    public void OnUnityPay(String product_id, String encode_jsoninfo){
        pay_extra_data = encode_jsoninfo;
    }

    public void OnUnityBuDan(){
    }

    public void OnUnityTransactionSuccess(String order_id){
    }

    public void OnApiLogin(boolean ok, String encode_jsoninfo){
        // Unity receives {"0": ok, "1": encode_jsoninfo}.
        U3DApplication(U3D_CALLBACK_API_LOGIN, ok, encode_jsoninfo);
    }

    public void OnApiBudan(Object... args){
        // The varargs array is passed on as is, so each argument gets its own positional key.
        U3DApplication(U3D_CALLBACK_API_Pay_BUDAN, args);
    }

    /**
     * Example: after OnUnityPay(id, "x"), OnApiPayResult(true, 0, "A1", "{}") sends
     * {"0":true,"1":0,"2":"x","3":"A1","4":"{}"}.
     */
    public void OnApiPayResult(boolean ok, int error_code, String order_id, String encode_jsoninfo){
        U3DApplication(U3D_CALLBACK_API_PAY_RESULT, ok, error_code, pay_extra_data, order_id, encode_jsoninfo);
    }

    /**
     * With progress the message has five fields, state|total|progress|timeRemaining|speed, for
     * example "4|1000|250|3000|12.5"; without progress it is the state alone, as in "19".
     */
    public void ResultObbInfo(int newState, DownloadProgressInfo progress){
        String res;
        if(progress != null){
            res = "" + newState + "|" + progress.mOverallTotal
                    + "|" + progress.mOverallProgress + "|" + progress.mTimeRemaining
                    + "|" + progress.mCurrentSpeed;
        }else{
            res = "" + newState;
        }

        u3dCallback(U3D_CALLBACK__OBB_INFO_CHANGE, res);
    }

    public void OnErrorMsg(int error_code){
        U3DApplication(U3D_CALLBACK_ERR_MSG, error_code);
    }

    /**
     * Arguments become keys "0", "1", ... in order; a null argument leaves its key out, and if put
     * throws, the entries added so far are still sent.
     */
    public void U3DApplication(String methodName, Object... args) {
        JSONObject jsonObj = new JSONObject();
        try {
            for (int i = 0; i < args.length; ++i) {
                jsonObj.put(String.valueOf(i), args[i]);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        UnityPlayer.UnitySendMessage(U3D_BRIDGE_GAMEOBJECT_NAME, methodName, jsonObj.toString());
    }

    public void u3dCallback(String methodName, String objs) {
        // Null becomes "" because Unity receives the message argument as a string.
        String obj = (objs == null ? "" : objs);
        Log.d(TAG, "u3dCallback, "+methodName+","+obj);

        UnityPlayer.UnitySendMessage(U3D_BRIDGE_GAMEOBJECT_NAME, methodName, obj);
    }

    /**
     * Outside huawei it also starts Google billing and reports {"success":..., "message":...} as
     * OnGoogleBillingInited; if building the JSON fails, an empty string is sent.
     */
    public void initForUnity(String gameObjectName){
        Log.w(TAG, "initForUnity");
        U3D_BRIDGE_GAMEOBJECT_NAME = gameObjectName;
        if(!"huawei".equals(GameConst.ClientChannel))
        {
            GoogleBillingUtils.Init(this, new GoogleBillingUtils.OnBillingInitListener() {
                @Override
                public void onInited(boolean ok, String msg) {
                    String json = "";
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("success", ok);
                        jsonObj.put("message", msg);
                        json = jsonObj.toString();
                    } catch (JSONException e) {
                        Log.e(TAG, e.getStackTrace().toString());
                    }

                    u3dCallback(U3D_CALLBACK__GOOGLE_BILLING_INITED, json);
                }
            });
        }

        Log.w(TAG, "initForUnity exit");
    }

    /**
     * Ids arrive as '|'-separated strings, so "gem_1|gem_2" becomes [gem_1, gem_2]; a list stays
     * null when moreItem is false or its string is null or empty.
     */
    public void googleQueryInventory(boolean moreItem, String items, String itemSubs){
        Log.e(TAG, "googleQueryInventory");
        List<String> lstItems = null;
        if(moreItem && items != null && items.length() > 0) {
            String [] goods = items.split("\\|");
            lstItems = new ArrayList<String>();
            for (String good : goods)
                lstItems.add(good);
        }

        List<String> lstItemSubs = null;
        if(moreItem && itemSubs != null && itemSubs.length() > 0) {
            String [] goods = itemSubs.split("\\|");
            lstItemSubs = new ArrayList<String>();
            for (String good : goods)
                lstItemSubs.add(good);
        }

        GoogleBillingUtils.queryInventory(moreItem, lstItems, lstItemSubs);
    }

    /**
     * Sends success, message and an always-empty purchase array; price_list is added only on an OK
     * response, with price in micros and the formatted price text. If JSON building fails,
     * result_json stays null and Unity gets "".
     */
    private SkuDetailsResponseListener mGotInventoryListener = new SkuDetailsResponseListener(){
        @Override
        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
            Log.d(TAG, "Query inventory finished.");

            String result_json = null;
            try {
                boolean ok = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("success", ok);
                jsonObj.put("message", result.getDebugMessage());
                JSONArray price_items = new JSONArray();
                JSONArray purchases = new JSONArray();
                if (ok){
                    // The SKU list is read only on an OK response.
                    if(list.size() > 0){
                        for(SkuDetails sku:list){
                            JSONObject price_item = new JSONObject();
                            price_item.put("id", sku.getSku());
                            price_item.put("price", sku.getPriceAmountMicros());
                            price_item.put("price_text", sku.getPrice());
                            price_items.put(price_item);
                        }
                    }else{
                        Log.i(TAG, "skuDetailsList is empty.");
                    }
                    jsonObj.put("price_list", price_items);
                }

                jsonObj.put("purchase", purchases);
                result_json = jsonObj.toString();
            }catch(JSONException e) {
                Log.e(TAG, e.getStackTrace().toString());
            }

            u3dCallback(U3D_CALLBACK__GOOGLE_QUERY_INVENTORY_FINISHED, result_json);
        }
    };

    public void googleBuDan(){
        Log.e(TAG, "googleBuDan");
        GoogleBillingUtils.budan2();
    }

    public void googleConsume(String data, String signature){
        Log.e(TAG,"googleConsume");
        GoogleBillingUtils.consume(this, data, signature);
    }


    public void googlePurchaseInApp(String productId, String developerPayload){
        Log.e(TAG, "googlePurchaseInApp");
        // The outcome arrives through the purchase listener registered in onCreate.
        GoogleBillingUtils.purchaseInApp(this, productId, developerPayload);
    }

    public void googlePurchaseSubs(String skuId, String developerPayload){
        Log.e(TAG, "googlePurchaseSubs");
        GoogleBillingUtils.purchaseSubs(this, skuId, null, developerPayload);
    }

    public void googleSignIn(){
        Log.e(TAG, "googleSignIn");

        GoogleAuthUtils.doLogin(this, new GoogleAuthUtils.ILoginListener() {
            @Override
            public void onLoginSuccess(GoogleSignInAccount account) {
                String info = "";
                try {
                    JSONObject accountInfo = new JSONObject();
                    accountInfo.put("id", account.getId());
                    accountInfo.put("token", account.getIdToken());
                    accountInfo.put("email", account.getEmail());
                    info = accountInfo.toString();
                } catch (JSONException e) {
                    Log.e(TAG, e.getStackTrace().toString());
                }
                Log.e(TAG, "googleLogin:" + account.getId());
                u3dCallback(U3D_CALLBACK__GOOGLE_LOGIN_SUCCESS, info);
            }

            @Override
            public void onLoginFailure() {
                u3dCallback(U3D_CALLBACK__GOOGLE_LOGIN_FAILURE, null);
            }
        });
    }

    public void launchAppDetail(String packageName){
        Context context = getApplicationContext();
        try {
            if (TextUtils.isEmpty(packageName)) return;
            Uri uri = Uri.parse("market://details?id="+packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
    }

    /**
     * getAdvertisingIdInfo blocks and must not run on the main thread; the three caught failures
     * leave adInfo null, so null is returned.
     */
    public String getADID(){
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
        } catch (GooglePlayServicesRepairableException e) {

        }


        if(adInfo == null){
            return null;
        }

        return adInfo.getId();
    }

    public String getArchAbi(){
        return UnityCppBootUtils.getArchAbi();
    }

    /**
     * Returns the manifest meta-data string for name; a missing meta-data bundle throws and is
     * caught, and a missing key or a non-string value also gives null.
     */
    public String getApplicationMetaData(String name){
        String value = null;
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(name, null);
        } catch (Throwable e) {
        	e.printStackTrace();
        }

        return value;
    }

    public void requestXscollaPay(String token, boolean is_sandbox){
        Intent intent = XPayments.createIntentBuilder(this)
                .accessToken(new AccessToken(token))
                .isSandbox(is_sandbox)
                .build();
        // Uses request code 1234567, which onActivityResult matches on the xscolla channel.
        startActivityForResult(intent, 1234567);
    }

    public void requestHuaWeiProductInfos(String idsString){
        // Only logs the requested ids.
        Log.e(TAG, "requestHuaWeiProductInfos:" + idsString);
    }

    /**
     * Holds the path resolved by getPatchDir; null until its first call.
     */
    private String _patch_dir_cache = null;
}
