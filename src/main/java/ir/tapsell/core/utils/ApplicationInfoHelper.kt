/*
 * Queries PackageManager about this app or any named package. For each query it picks the newer
 * API overload where the running SDK allows it. Failed lookups become null, or false, instead of
 * exceptions. Most getters go through getPackageInfo, which swallows any failure via runCatching.
 * Where no name is given, each query defaults to the context's own package.
 */
package ir.tapsell.core.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

class ApplicationInfoHelper(private val context: Context) {

    fun getApplicationMinSDKVersion(packageName: String = context.packageName): Int? {
        // ApplicationInfo.minSdkVersion exists only from API 24, so older devices always get null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getPackageInfo(packageName)?.applicationInfo?.minSdkVersion
        } else null
    }

    fun getApplicationTargetSDKVersion(packageName: String = context.packageName): Int? {
        return getPackageInfo(packageName)?.applicationInfo?.targetSdkVersion
    }

    fun getApplicationVersion(packageName: String = context.packageName): String? {
        return getPackageInfo(packageName)?.versionName
    }

    /**
     * The result is null when the package cannot be looked up. For example, a versionCode of 42
     * becomes 42L.
     */
    fun getApplicationVersionCode(packageName: String = context.packageName): Long? {
        return getPackageInfo(packageName)?.let { packageInfo ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // If longVersionCode is not available on the running release, the
                // NoSuchMethodError is caught and the int versionCode is widened instead.
                try {
                    packageInfo.longVersionCode
                } catch (e: NoSuchMethodError) {
                    @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
                }
            } else {
                @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
            }
        }
    }

    /**
     * Resolves the manifest label, or its string resource, through the package manager and
     * converts the CharSequence to a String.
     */
    fun label(): String {
        return context.applicationContext.applicationInfo.loadLabel(
            context.packageManager
        ).toString()
    }

    fun packagee(): String {
        return context.applicationContext.packageName
    }

    /**
     * A null packageName means this app. The result is also null when the package is unknown or
     * declares no meta-data.
     */
    fun getManifestMetaData(packageName: String? = null): Bundle? {
        val pm: PackageManager? = context.packageManager
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm?.getApplicationInfo(
                    packageName ?: context.packageName, PackageManager.ApplicationInfoFlags.of(
                        PackageManager.GET_META_DATA.toLong()
                    )
                )?.metaData
            } else {
                @Suppress("DEPRECATION")
                pm?.getApplicationInfo(packageName ?: context.packageName, PackageManager.GET_META_DATA)?.metaData
            }
        } catch (_: PackageManager.NameNotFoundException) {
            null
        }
    }


    /**
     * The comparison is exact. A null installer, from an unrecorded install source or a failed
     * lookup, yields false.
     */
    fun isAppInstalledFromGooglePlay(packageName: String = context.packageName): Boolean {
        val installerPackageName: String? = getInstallerPackageName(packageName)
        return "com.android.vending" == installerPackageName
    }

    fun getInstallerPackageName(packageName: String = context.packageName): String? {
        return try {
            val pm = context.packageManager
            // From API 30, getInstallSourceInfo can throw for packages the caller may not see,
            // which the catch turns into null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) pm.getInstallSourceInfo(packageName).installingPackageName
            else @Suppress("DEPRECATION") pm.getInstallerPackageName(packageName)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Flags 0 requests only basic fields. Any throwable, such as NameNotFoundException, yields
     * null.
     */
    fun getPackageInfo(packagee: String): PackageInfo? {
        return kotlin.runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(packagee, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION") context.packageManager.getPackageInfo(packagee, 0)
            }
        }.getOrNull()
    }

    /**
     * Maps each of six fixed package names to whether getPackageInfo found it. A lookup failure
     * reads as false.
     */
    fun getAppsInstallationStatus(): Map<String, Boolean> {
        return buildMap {
            listOf(
                "com.android.vending",
                "com.farsitel.bazaar",
                "ir.mservices.market",
                "ir.divar",
                "cab.snapp.passenger",
                "com.dotin.wepod"
            ).forEach { put(it, getPackageInfo(it) != null) }
        }
    }
}
