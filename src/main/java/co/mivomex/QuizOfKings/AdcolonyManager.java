/*
 * Wraps the AdColony SDK in one process-wide instance so the Lua-facing functions can configure
 * the SDK, keep an interstitial ready, show it and report rewards back to Lua.
 * getInstance(Activity) must create the instance before init(LuaState) runs, because init and
 * every listener reach the activity, dispatcher and Lua state through getInstance(). init installs
 * a reward listener and an interstitial listener. requestAd either keeps a cached, unexpired
 * interstitial or asks the SDK for a new one. The interstitial listener stores a filled ad and
 * clears it once it opens, and isAdAvailable pushes the resulting flag onto the Lua stack.
 */
package co.mivomex.QuizOfKings;

import android.app.Activity;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;

public class AdcolonyManager {
    private static final String TAG = "AdcolonyManager";
    /**
     * Set once by getInstance(Activity) and never reset, so an activity passed on any later call
     * is ignored.
     */
    private static AdcolonyManager instance = null;
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID", ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private AdColonyAdOptions ad_options;
    /**
     * Latest filled interstitial, set by onRequestFilled and cleared by onOpened.
     */
    private AdColonyInterstitial ad;
    private AdColonyInterstitialListener listener;
    /**
     * Set on a fill, cleared on a no-fill, an open or an expiry, and set again by requestAd when
     * the cached ad is still unexpired.
     */
    private boolean isAdAvailable = false;
    private Activity activity;
    private LuaState luaState;
    private int fListener = -1;
    /**
     * Created in init from the Lua state and used to run Lua event code on the runtime's thread;
     * isLuaStateValid treats null as not initialised.
     */
    CoronaRuntimeTaskDispatcher taskDispatcher;
    int luaListener = -1;

    private AdcolonyManager(Activity activity)
    {
        Log.v(TAG, "instance works for the first time");
        this.activity = activity;
    }
    /**
     * Only logs when no instance exists yet and then returns null.
     */
    public static  AdcolonyManager getInstance()
    {
        if(instance == null)
            Log.wtf(TAG, "Paho initialization without context");

        return instance;
    }
    /**
     * Lazily creates the single instance; the activity is taken only on the first call.
     */
    public static  AdcolonyManager getInstance(Activity activity)
    {
        if(instance == null) {
            Log.v(TAG, "create an instance from adcolony manager");
            instance = new AdcolonyManager(activity);
        }
        return instance;
    }
    /**
     * Must run before requestAd, because requestAd hands the listener created here to the SDK, and
     * before isAdAvailable, which pushes onto the luaState stored here.
     */
    public void init(LuaState L)
    {
        Log.v(TAG, "start init AdColony");
        luaState = L;
        taskDispatcher = new CoronaRuntimeTaskDispatcher(L);
        AdColonyAppOptions app_options = new AdColonyAppOptions();
        AdColony.configure(getInstance().activity, app_options, APP_ID, ZONE_ID);

        // Both SDK dialogs are turned off for every ad requested with these options.
        ad_options = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false);

        // Each reward event first asks for the next ad, then dispatches an "adFinished" event
        // whose status is 1 on success and -1 otherwise, on the runtime's thread.
        AdColony.setRewardListener(
                new AdColonyRewardListener() {
                    @Override
                    public void onReward(AdColonyReward reward) {
                        Log.v(TAG, "onReward");
                        getInstance().requestAd();
                        getInstance().taskDispatcher.send(new CoronaRuntimeTask() { public void executeUsing(CoronaRuntime runtime) {
                        CoronaLua.newEvent(getInstance().luaState, "adFinished");
                        int adViewStatus;
                        if (reward.success())
                            adViewStatus = 1;
                        else
                            adViewStatus = -1;

                        // The number goes into the event table created by newEvent, which sits at
                        // index -2 once the number is pushed on top of it.
                        getInstance().luaState.pushNumber(adViewStatus);
                        getInstance().luaState.setField(-2, "status");
                        try {
                            CoronaLua.dispatchRuntimeEvent(getInstance().luaState, 0);
                        } catch (Exception ex)
                        {
                            android.util.Log.e(TAG, "dispatchEvent exception: "+ex);
                        }
                        }});
                    }
                }
        );
        // Tracks one interstitial at a time: a fill stores it and sets the flag, a no-fill or an
        // expiry clears the flag, and an open clears both the ad and the flag.
        listener = new AdColonyInterstitialListener() {

            @Override
            public void onRequestFilled(AdColonyInterstitial interstitial) {
                Log.v(TAG, "onRequestFilled");
                getInstance().ad = interstitial;
                getInstance().isAdAvailable = true;

            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.v(TAG, "onRequestNotFilled");
                getInstance().isAdAvailable = false;
            }

            @Override
            public void onOpened(AdColonyInterstitial interstitial) {
                Log.v(TAG, "onOpened");
                getInstance().isAdAvailable = false;
                getInstance().ad = null;
            }
            @Override
            public void onExpiring(AdColonyInterstitial interstitial) {
                Log.v(TAG, "onExpiring");
                getInstance().isAdAvailable = false;
                // A new request is made at once with this same listener, so a replacement can fill
                // without waiting for the next requestAd call.
                AdColony.requestInterstitial(ZONE_ID, this, ad_options);
            }
        };
    }
    /**
     * A present, unexpired ad is only marked available. Otherwise an asynchronous request starts,
     * and its result changes ad and isAdAvailable later through the listener.
     */
    public void requestAd() {
        Log.v(TAG, " requesting ad");

        if (getInstance().ad != null && !getInstance().ad.isExpired()) {
            getInstance().isAdAvailable = true;
        } else {
            Log.v(TAG, "ad was null");
            AdColony.requestInterstitial(ZONE_ID, listener, ad_options);
        }
    }
    /**
     * Throws a NullPointerException if no request has filled since the last ad opened, because
     * ad is then null.
     */
    public void showAd()
    {
        Log.v(TAG, "showing an ad !");
        ad.show();
    }

    /**
     * Returns 1, the number of values left for Lua. Only a cached, unexpired ad can turn the flag
     * true within this call; a request started here reports back later through the listener.
     */
    public int isAdAvailable()
    {
        Log.v(TAG, " adcolony availablity in java is : "+ (getInstance().isAdAvailable ? "true": "false"));
        getInstance().requestAd();
        getInstance().luaState.pushBoolean(getInstance().isAdAvailable);
        return 1;
    }

    /**
     * False until init has created the dispatcher; after that it reports whether the Corona
     * runtime is still available.
     */
    public boolean isLuaStateValid()
    {
        if (taskDispatcher == null) {
            return false;
        }
        return taskDispatcher.isRuntimeAvailable();
    }
}
