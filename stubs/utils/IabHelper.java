/*
 * Replacement for the in-app-billing helper (outside code, package utils), written from StoreManager's calls. It does
 * the helper's work against the store's billing service (stand-in: billing.StoreBillingService): setup, product
 * details, the purchase screen started for a result, parsing that result, inventory, consumption. Callbacks run on the
 * UI thread.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import billing.StoreBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
    public interface GetSkuDetailsListener { void getSkuDetailsFinished(String details); }

    private final Context mContext;
    private final String mSignatureBase64;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private StoreBillingService mService;
    private boolean mDebugLog;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) { mDebugLog = enable; }

    private void logDebug(String msg) { if (mDebugLog) Log.d(TAG, msg); }

    /** Binds to the billing service and reports, once, whether it supports in-app items. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Binds at once through StoreBillingService.bind and reports in the same posted task,
        // whereas the Play Billing sample IabHelper binds with bindService and reports only once
        // its ServiceConnection connects, and also checks subscription support.
        mHandler.post(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    mService = StoreBillingService.bind(mContext);
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, response == 0 ? "Setup successful." : "Billing v3 not supported");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }
        });
    }

    /** Hands the store's details of all its products to the listener as one JSON array text. */
    public void getSkuDetails(GetSkuDetailsListener listener) throws RemoteException, JSONException {
        Bundle reply = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, new Bundle());
        int response = reply.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new RemoteException("getSkuDetails failed, response " + response);
        }
        JSONArray details = new JSONArray();
        for (String json : reply.getStringArrayList(DETAILS_LIST)) {
            details.put(new JSONObject(json));
        }
        listener.getSkuDetailsFinished(details.toString());
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        IabResult result;
        try {
            // Has no setup check, so before startSetup's posted task has run mService is null and
            // this throws NullPointerException; the sample IabHelper throws IllegalStateException
            // for a helper that is not set up.
            Bundle reply = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = reply.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
                act.startActivityForResult((Intent) reply.getParcelable(BUY_INTENT), requestCode);
                return;
            }
            result = new IabResult(response, "Unable to buy item");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        listener.onIabPurchaseFinished(result, null);
    }

    /** Parses the purchase screen's result; false if the request code is not this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
            return true;
        }
        try {
            if (purchaseData == null || !verifyPurchase(purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed"), null);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(purchaseData, signature));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /** Queries owned items and their products' details in the background; the listener runs on the UI thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    result = queryInventory(inv);
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult done = result;
                mHandler.post(new Runnable() {
                    public void run() { listener.onQueryInventoryFinished(done, inv); }
                });
            }
        }).start();
    }

    private IabResult queryInventory(Inventory inv) throws RemoteException, JSONException {
        String pkg = mContext.getPackageName();
        // Asks once with a null continuation token and never reads a continuation token from the
        // reply, so only the first page of owned items is seen, while the sample helper repeats
        // the query until the token is empty; subscriptions are not queried at all.
        Bundle owned = mService.getPurchases(3, pkg, ITEM_TYPE_INAPP, null);
        int response = owned.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Error refreshing inventory (querying owned items).");
        ArrayList<String> skus = owned.getStringArrayList(INAPP_PURCHASE_ITEM_LIST);
        ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
        for (int i = 0; i < data.size(); i++) {
            // A purchase whose signature fails is dropped silently and the result can still be OK,
            // whereas the sample helper marks verification as failed and returns
            // IABHELPER_VERIFICATION_FAILED for the query.
            if (!verifyPurchase(data.get(i), signatures.get(i))) continue;
            Purchase p = new Purchase(data.get(i), signatures.get(i));
            inv.purchaseMap.put(p.getSku(), p);
        }
        if (skus.isEmpty()) return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        Bundle query = new Bundle();
        query.putStringArrayList(ITEM_ID_LIST, skus);
        Bundle details = mService.getSkuDetails(3, pkg, ITEM_TYPE_INAPP, query);
        response = details.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) return new IabResult(response, "Error refreshing inventory (querying prices of items).");
        for (String json : details.getStringArrayList(DETAILS_LIST)) {
            SkuDetails d = new SkuDetails(json);
            inv.skuMap.put(d.getSku(), d);
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** Consumes the purchase in the background; the listener runs on the UI thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    int response = purchase == null ? IABHELPER_BAD_RESPONSE
                            : mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == 0 ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + (purchase == null ? null : purchase.getSku()));
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                final IabResult done = result;
                mHandler.post(new Runnable() {
                    public void run() { listener.onConsumeFinished(purchase, done); }
                });
            }
        }).start();
    }

    /**
     * Checks the store's signature of the purchase data with the app's public key. A key that is not an RSA public key
     * (the placeholder the app ships with) verifies no purchase.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        PublicKey key;
        try {
            byte[] decoded = Base64.decode(mSignatureBase64, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        } catch (Exception e) {
            Log.e(TAG, "No usable public key; purchase signature cannot be verified.");
            return false;
        }
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature verification failed: " + e);
            return false;
        }
    }
}
