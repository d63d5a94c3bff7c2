package ir.tapsell.mediation.core.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

/**
 * Reads package details through the given context's PackageManager. Lookups report a missing
 * package as null rather than throwing.
 */
class ApplicationInfoHelper(private val context: Context) {

    /**
     * Get minimum sdk supported by given app
     *
     * @param packageName including application id
     * @return minimum sdk, null if app not found
     */
    fun getApplicationMinSDKVersion(packageName: String = context.packageName): Int? =
        getPackageInfo(packageName)?.applicationInfo?.minSdkVersion

    /**
     * Get targeted sdk of given app
     *
     * @param packageName including application id
     * @return targeted sdk, null if app not found
     */
    fun getApplicationTargetSDKVersion(packageName: String = context.packageName): Int? =
        getPackageInfo(packageName)?.applicationInfo?.targetSdkVersion

    /**
     * Provide version of given app
     * like 1.0.0
     * @param packageName including application id
     * @return application version, null if app not found
     */
    fun getApplicationVersion(packageName: String = context.packageName): String? =
        getPackageInfo(packageName)?.versionName

    /**
     * Provide version code of given app
     * like 1
     * @param packageName including application id
     * @return application version code, null if app not found
     */
    fun getApplicationVersionCode(packageName: String = context.packageName): Long? =
        getPackageInfo(packageName)?.let { packageInfo ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // getLongVersionCode only exists from API 28, so on API 26 and 27 this throws
                // NoSuchMethodError and the 32-bit versionCode is used instead.
                try {
                    packageInfo.longVersionCode
                } catch (e: NoSuchMethodError) {
                    packageInfo.versionCode.toLong()
                }
            } else {
                packageInfo.versionCode.toLong()
            }
        }

    /**
     * Detect package installation status
     *
     * @return package installation status
     */

    fun getAppsInstallationStatus(): Map<String, Boolean> = buildMap {
        // Each listed package maps to true only when getPackageInfo returns a result. Any lookup
        // failure, not just absence, shows as false.
        val packages = listOf(
            "com.android.vending",          // Google Play
            "com.farsitel.bazaar",
            "ir.mservices.market",
            "ir.divar",
            "cab.snapp.passenger",
            "com.dotin.wepod"
        )
        packages.forEach {
            put(it, getPackageInfo(it) != null)
        }
    }

    /**
     * Provide name of installer of given app
     *
     * @param packageName including application id
     * @return name of installer , null if app not found
     */
    fun getInstallerPackageName(packageName: String = context.packageName) = try {
        // An unknown package makes getInstallSourceInfo throw NameNotFoundException and the older
        // call throw IllegalArgumentException. Both end up as null.
        val packageManager = context.packageManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            packageManager.getInstallSourceInfo(packageName).installingPackageName
        } else {
            packageManager.getInstallerPackageName(packageName)
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Provide app provided metadata in manifest
     *
     * @param packageName including application id
     * @return metadata as a bundle, null if app not found
     */
    fun getManifestMetaData(packageName: String? = null): Bundle? {
        val ai: ApplicationInfo?
        val ctx = context
        val pm: PackageManager? = ctx.packageManager
        // Only NameNotFoundException is turned into null here. Other exceptions reach the caller,
        // unlike in getPackageInfo.
        try {
            // API 33 adds the ApplicationInfoFlags overload, and the int-flags overload is
            // deprecated from then on. Without GET_META_DATA, metaData stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ai = pm?.getApplicationInfo(
                    packageName ?: ctx.packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
                return ai?.metaData
            } else {
                ai = pm?.getApplicationInfo(
                    packageName ?: ctx.packageName,
                    PackageManager.GET_META_DATA
                )
                return ai?.metaData
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
    }

    /**
     * Provide package details in manifest
     *
     * @param packagee including application id
     * @return package detail, null if app not found
     */
    fun getPackageInfo(packagee: String): PackageInfo? {
        // Catching Throwable means any failure reads as "not installed". Flags 0 asks for no
        // optional sections.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    packagee,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                context.packageManager.getPackageInfo(packagee, 0)
            }
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Determine whether given app installed from Google Play or not
     *
     * @param packageName including application id
     * @return true if the installer is Google Play
     */
    fun isAppInstalledFromGooglePlay(packageName: String = context.packageName) =
        getInstallerPackageName(packageName) == GP_PACKAGE_NAME

    /**
     * Always describes this app, whatever package the other methods were given.
     */
    fun label() = context.applicationContext.applicationInfo.loadLabel(context.packageManager)
        .toString()

    fun packagee(): String = context.applicationContext.packageName

    companion object {
        private const val GP_PACKAGE_NAME = "com.android.vending"
    }
}
