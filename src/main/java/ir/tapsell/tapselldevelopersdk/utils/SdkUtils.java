/*
 * Returns the host app's label as the package manager reports it, converted to a String.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

/**
 * Small facts about the host app.
 */
public class SdkUtils {

    public static String getAppName(Context context) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }
}
