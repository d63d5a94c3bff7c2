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

    public String getSku() {
        return sku;
    }
}
