/*
 * Gathers device facts: build fields, CPU details, language, screen orientation, density, layout
 * size and real pixel size, and a root check. Most values come from static Build fields or system
 * properties. The screen values are read from the context's resources and window manager at each
 * call, so they follow the current configuration.
 */
package ir.tapsell.mediation.core.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.File
import java.util.Locale

/**
 * Reads the device's build, screen and language details.
 */
class DeviceInfoHelper(private val context: Context) {
    fun getOSVersion(): String? = Build.VERSION.RELEASE
    fun getOSVersionCode(): Int = Build.VERSION.SDK_INT
    fun getDeviceBrand(): String? = Build.BRAND
    fun getDeviceModel(): String? = Build.MODEL
    fun getDeviceManufacturer(): String? = Build.MANUFACTURER
    fun getProcessorArchitecture(): String? = System.getProperty("os.arch")
    /**
     * The first entry is the most preferred ABI; an empty list gives null.
     */
    fun getCpuAbi(): String? = Build.SUPPORTED_ABIS.firstOrNull()
    fun getDeviceBoard(): String? = Build.BOARD
    fun getDeviceProductName(): String? = Build.PRODUCT
    fun getDeviceDesignName(): String? = Build.DEVICE
    fun getDeviceDisplayName(): String? = Build.DISPLAY
    fun getBootloaderVersion(): String? = Build.BOOTLOADER
    /**
     * Language code only, so a fa_IR locale gives "fa".
     */
    fun getDeviceLanguage(): String? = Locale.getDefault().language

    /**
     * A square or undefined orientation gives null.
     */
    fun getScreenOrientation(): String? = when (context.resources.configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> "portrait"
        Configuration.ORIENTATION_LANDSCAPE -> "landscape"
        else -> null
    }

    fun getScreenDensity(): Int? = context.resources.displayMetrics?.densityDpi

    /**
     * Masking keeps only the size bits, so the result is a SCREENLAYOUT_SIZE constant, such as 2
     * for normal.
     */
    fun getScreenLayoutSize(): Int? =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

    fun getScreenSize(): Point {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    /** Rooted when a su binary is on one of the usual paths; null when that cannot be checked. */
    fun isRooted(): Boolean? = try {
        // Any one of these paths existing counts as rooted; only a SecurityException from a check
        // gives null.
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su").any { File(it).exists() }
    } catch (e: SecurityException) {
        null
    }
}
