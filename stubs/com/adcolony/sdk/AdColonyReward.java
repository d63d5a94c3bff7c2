/* Stand-in for the AdColony SDK's reward: whether the ad was watched to the end. */
package com.adcolony.sdk;

/**
 * Only success() is given here; the SDK's reward also carries the reward name, amount and zone id.
 */
public class AdColonyReward {
    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
