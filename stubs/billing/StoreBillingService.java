/*
 * Stand-in for the store app's in-app billing service (host side of utils.IabHelper), answering as the store's service
 * does, in Bundles. It answers unpaid: setup succeeds, product details come from stubs/billing/products.json (system
 * property "billing.products" names another file), a purchase ends cancelled and nothing is owned. Only a test's own
 * call to setPaid(true) makes the purchase screen end paid.
 */
package billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreBillingService {
    public static final String PRODUCTS = "billing.products";
    private static final StoreBillingService instance = new StoreBillingService();

    private boolean paid;
    private final Map<String, String> owned = new LinkedHashMap<>(); // sku -> purchase data (JSON)

    /**
     * The context is ignored and one process-wide instance is returned, instead of a connection to
     * the store's service, so owned purchases and the paid flag last for the whole test JVM.
     */
    public static StoreBillingService bind(Context context) {
        return instance;
    }

    /** For tests only: true makes purchases end paid, false (the start) makes them end cancelled. */
    public static void setPaid(boolean paid) {
        instance.paid = paid;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    /** Details of the products named in ITEM_ID_LIST, or of all products when the bundle names none. */
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
            throws RemoteException {
        ArrayList<String> wanted = skus.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        Bundle reply = new Bundle();
        try {
            JSONArray products = products();
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                if (wanted == null || wanted.contains(p.getString("productId"))) details.add(p.toString());
            }
        } catch (Exception e) {
            reply.putInt("RESPONSE_CODE", 6);
            return reply;
        }
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    /** The purchase screen for sku, or ITEM_UNAVAILABLE (4) / ITEM_ALREADY_OWNED (7). */
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) throws RemoteException {
        Bundle reply = new Bundle();
        try {
            boolean known = false;
            JSONArray products = products();
            for (int i = 0; i < products.length(); i++) known |= products.getJSONObject(i).getString("productId").equals(sku);
            reply.putInt("RESPONSE_CODE", !known ? 4 : owned.containsKey(sku) ? 7 : 0);
        } catch (Exception e) {
            reply.putInt("RESPONSE_CODE", 6);
        }
        Intent screen = new Intent().setClassName(packageName, StorePurchaseActivity.class.getName());
        reply.putParcelable("BUY_INTENT", screen.putExtra("sku", sku).putExtra("payload", developerPayload));
        return reply;
    }

    /** What the purchase screen returns: cancelled (USER_CANCELED, 1) unless paid, then the new purchase's data. */
    synchronized Intent purchase(String packageName, String sku, String payload) throws Exception {
        Intent result = new Intent();
        if (!paid) return result.putExtra("RESPONSE_CODE", 1);
        String data = new JSONObject().put("orderId", UUID.randomUUID().toString()).put("packageName", packageName)
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", payload).put("purchaseToken", UUID.randomUUID().toString()).toString();
        owned.put(sku, data);
        // No signature is given for the purchase data, where the store's service signs it.
        return result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "");
    }

    /**
     * The continuation token is ignored, and every owned purchase comes in one reply with no token
     * for a next page, where the store's service may page them.
     */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException {
        ArrayList<String> signatures = new ArrayList<>();
        for (int i = 0; i < owned.size(); i++) signatures.add("");
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned.keySet()));
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    /** 0 when the token belongs to an owned purchase (which is then no longer owned), else ITEM_NOT_OWNED (8). */
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException {
        for (Map.Entry<String, String> e : owned.entrySet()) {
            if (token(e.getValue()).equals(purchaseToken)) {
                owned.remove(e.getKey());
                return 0;
            }
        }
        return 8;
    }

    private static String token(String purchaseData) {
        try {
            return new JSONObject(purchaseData).getString("purchaseToken");
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONArray products() throws Exception {
        String file = System.getProperty(PRODUCTS, "stubs/billing/products.json");
        return new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }
}
