/* Replacement for the in-app-billing helper's outside code (package utils): one purchase as the store reports it. */
package utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson, signature, sku, token, developerPayload;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
        sku = o.getString("productId");
        // Throws without purchaseToken, whereas the sample helper reads token, falling back to
        // purchaseToken, without throwing.
        token = o.getString("purchaseToken");
        developerPayload = o.optString("developerPayload");
    }

    public String getSku() { return sku; }
    public String getToken() { return token; }
    public String getDeveloperPayload() { return developerPayload; }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }
    public String toString() { return "PurchaseInfo:" + originalJson; }
}
