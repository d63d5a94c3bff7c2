/*
 * Stand-in for the AdColony SDK (an ad service): configure, then interstitial requests that fill for the configured
 * zones; showing an ad plays it at once and hands the reward listener a successful reward. Callbacks come on the
 * UI thread, as the SDK's do.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    static final Handler ui = new Handler(Looper.getMainLooper());
    static AdColonyRewardListener rewardListener;
    private static final Set<String> zones = new HashSet<>();

    /** Starts the SDK for the app and its zones; false without an activity or an app id. */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || appId == null || appId.isEmpty()) return false;
        zones.clear();
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    /** False before configure; otherwise the listener hears later whether the zone filled. */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                              final AdColonyAdOptions options) {
        if (zones.isEmpty() || listener == null) return false;
        ui.post(new Runnable() {
            public void run() {
                if (zones.contains(zoneId)) listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                else listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }
}
