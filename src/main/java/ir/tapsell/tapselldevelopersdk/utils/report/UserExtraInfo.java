/*
 * Gathers package, version, OS level, device and language facts into a Gson-serialized object,
 * once per process. getInstance builds it on the first call and returns the same object
 * afterwards, so later changes such as a new default locale are not picked up.
 */
package ir.tapsell.tapselldevelopersdk.utils.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.Locale;

/**
 * Device and app facts sent with suggestion requests so the server can pick suitable offers.
 */
public class UserExtraInfo implements NoProguard {

    private static UserExtraInfo instance;

    @SerializedName("packageName")
    private String packageName;
    @SerializedName("appVersionCode")
    private long appVersionCode;
    @SerializedName("appVersionName")
    private String appVersionName;
    @SerializedName("osVersion")
    private int osVersion;
    @SerializedName("deviceModel")
    private String deviceModel;
    @SerializedName("deviceManufacturer")
    private String deviceManufacturer;
    @SerializedName("language")
    private String language;

    /**
     * If the package lookup fails, the error is printed, appVersionCode stays 0 and appVersionName
     * stays null; the other fields are still filled.
     */
    private UserExtraInfo(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // versionCode is an int and is widened into the long field.
            appVersionCode = info.versionCode;
            appVersionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        osVersion = Build.VERSION.SDK_INT;
        deviceModel = Build.MODEL;
        deviceManufacturer = Build.MANUFACTURER;
        // getLanguage gives only the language code of the default locale, such as "en", without
        // the country.
        language = Locale.getDefault().getLanguage();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static synchronized UserExtraInfo getInstance(Context context) {
        if (instance == null)
            instance = new UserExtraInfo(context);
        return instance;
    }
}
