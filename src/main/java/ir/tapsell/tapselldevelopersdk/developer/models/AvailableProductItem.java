/*
 * Gson-mapped product entry holding its SKU, title and coin price. It is Serializable so that it
 * can be put into an intent or a bundle.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.io.Serializable;

/**
 * A product of the developer's app that the user can get for coins.
 */
public class AvailableProductItem implements NoProguard, Serializable {

    @SerializedName("sku")
    private String sku;
    @SerializedName("title")
    private String title;
    /**
     * ProductsFragment scales the user's coins against this value; a price of zero or less shows
     * as a full ring.
     */
    @SerializedName("price")
    private int price;

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the price in coins
     */
    public int getPrice() {
        return price;
    }
}
