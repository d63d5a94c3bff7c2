/*
 * Gson target for the profile answer, holding the coin balance and the products that can be bought
 * with coins.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's standing on the server: the coin balance and the products they may buy with coins.
 */
public class ProfileStatusResponse implements NoProguard {

    /**
     * Boxed, so an answer without a balance leaves it null rather than zero; callers must check it
     * before unboxing.
     */
    @SerializedName("userTapCoinAmount")
    private Integer userTapCoinAmount;

    /**
     * Starts as an empty list, so an answer that omits the field still gives a list to iterate.
     */
    @SerializedName("availableProductItems")
    List<AvailableProductItem> availableProductItems = new ArrayList<>();

    public Integer getUserTapCoinAmount() {
        return userTapCoinAmount;
    }

    public List<AvailableProductItem> getAvailableProductItems() {
        return availableProductItems;
    }
}
