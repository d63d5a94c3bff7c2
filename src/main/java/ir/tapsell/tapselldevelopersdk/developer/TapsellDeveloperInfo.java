/*
 * Keeps the developer key in memory for the process and mirrors it to AppPreferences, so a key set
 * in an earlier run is still found. HttpConnectionHelper reads it to build its header on every
 * request.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.utils.AppPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The developer's identity: the key given by the app, kept in the preferences and sent with every
 * request of the SDK, and the product SKUs hidden from the offer wall.
 */
public class TapsellDeveloperInfo implements NoProguard {

    private static TapsellDeveloperInfo instance;

    /**
     * Null until setDeveloperKey is called or getDeveloperKey loads it from the preferences.
     */
    private String developerKey;
    private final Set<String> hiddenSkus = new HashSet<>();

    public static synchronized TapsellDeveloperInfo getInstance() {
        if (instance == null)
            instance = new TapsellDeveloperInfo();
        return instance;
    }

    public void setDeveloperKey(String developerKey, Context context) {
        this.developerKey = developerKey;
        AppPreferences.getInstance(context).setDeveloperKey(developerKey);
    }

    public String getDeveloperKey(Context context) {
        // Only a null field triggers the preferences read. If the stored key is also null, the
        // read is repeated on the next call.
        if (developerKey == null)
            developerKey = AppPreferences.getInstance(context).getDeveloperKey();
        return developerKey;
    }

    public boolean isHiddenSku(String sku, Context context) {
        // Checks only the in-memory set; the context argument is not used.
        return hiddenSkus.contains(sku);
    }
}
