/*
 * Gson target for the award-code answer; when the field is absent, the count stays at zero.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * The server's answer to an award code: the coins it gave.
 */
public class AwardCodeVerificationResponse implements NoProguard {

    @SerializedName("awardedCoinAmount")
    private int awardedCoinAmount;

    public int getAwardedCoinAmount() {
        return awardedCoinAmount;
    }
}
