/* Replacement for the in-app-billing helper's outside code (package utils): one product's details as the store sends them. */
package utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String sku, type, title, price, description, json;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.json = json;
        // Throws without productId, whereas the sample helper reads it with optString.
        sku = o.getString("productId");
        type = o.optString("type");
        title = o.optString("title");
        price = o.optString("price");
        description = o.optString("description");
    }

    public String getSku() { return sku; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getPrice() { return price; }
    public String getDescription() { return description; }
    public String toString() { return "SkuDetails:" + json; }
}
