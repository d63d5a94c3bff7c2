/*
 * Stand-in for the AdColony SDK's filled interstitial: it shows once, and expires after that or when its lifetime
 * (system property "adcolony.expiry.ms", default one hour) runs out, telling the listener first.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private final long expiresAt;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
        long lifetime = Long.getLong("adcolony.expiry.ms", 3_600_000L);
        expiresAt = System.currentTimeMillis() + lifetime;
        AdColony.ui.postDelayed(new Runnable() {
            public void run() {
                if (!shown) listener.onExpiring(AdColonyInterstitial.this);
            }
        }, lifetime);
    }

    public boolean isExpired() {
        return shown || System.currentTimeMillis() >= expiresAt;
    }

    /** Plays the ad: opened, then a successful reward once it has been watched; false if it has expired. */
    public boolean show() {
        if (isExpired()) return false;
        shown = true;
        AdColony.ui.post(new Runnable() {
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
                if (AdColony.rewardListener != null) AdColony.rewardListener.onReward(new AdColonyReward(true));
            }
        });
        return true;
    }
}
