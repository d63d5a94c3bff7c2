/*
 * Decides whether the app runs on an emulator by using heuristics. The Build properties are tested
 * first in three groups, and any match returns true. Only when none of them match does isEmulator
 * check whether any path in a fixed list exists. Nothing is cached, so each call reads the Build
 * fields and the file system again.
 */
package ir.dorravo.internal.device

import android.os.Build

import java.io.File
import java.util.Locale

internal object EmulatorDetector {
    /**
     * Heuristic logic to determine if current device is an emulator or not
     */
    private val isEmulatorBuild: Boolean
        get() {
            // The first group matches only when every condition holds together: the fingerprint
            // prefix and suffix plus the manufacturer, product, brand and model values.
            Build.FINGERPRINT.apply {
                if (startsWith("google/sdk_gphone_")
                        && endsWith(":user/release-keys")
                        && Build.MANUFACTURER == "Google"
                        && Build.PRODUCT.startsWith("sdk_gphone_")
                        && Build.BRAND == "google"
                        && Build.MODEL.startsWith("sdk_gphone_")) {
                    return true
                }
            }

            Build.FINGERPRINT.apply {
                // In this group any single term is enough; because && binds tighter than ||, the
                // BOARD test with its case-insensitive manufacturer exclusion and the BRAND and
                // DEVICE pair each count as one term.
                if (this.startsWith("generic")
                        || this.startsWith("unknown")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")
                        || "QC_Reference_Phone" == Build.BOARD && !"Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)
                        || Build.MANUFACTURER.contains("Genymotion")
                        || Build.HOST == "Build2"
                        || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                        || "google_sdk" == Build.PRODUCT
                        || this.startsWith("generic")) {
                    return true
                }
            }

            // The last group compares hardware and product values exactly and searches the
            // lowercased model, board, bootloader, hardware and product strings, so a substring in
            // any letter case counts.
            return (Build.MODEL.lowercase(Locale.getDefault()).contains("droid4x")
                    || Build.HARDWARE == "goldfish"
                    || Build.HARDWARE == "vbox86"
                    || Build.PRODUCT == "sdk"
                    || Build.PRODUCT == "google_sdk"
                    || Build.PRODUCT == "sdk_x86"
                    || Build.PRODUCT == "vbox86p"
                    || Build.BOARD.lowercase(Locale.getDefault()).contains("nox")
                    || Build.BOOTLOADER.lowercase(Locale.getDefault()).contains("nox")
                    || Build.HARDWARE.lowercase(Locale.getDefault()).contains("nox")
                    || Build.PRODUCT.lowercase(Locale.getDefault()).contains("nox"))
        }


    fun isEmulator(): Boolean {
        if (isEmulatorBuild) {
            return true
        }

        //Some popular emulator files paths
        val emuFiles = arrayOf(
                "/dev/socket/genyd",
                "/dev/socket/baseband_genyd",
                "/dev/socket/qemud",
                "/dev/qemu_pipe",
                "ueventd.android_x86.rc",
                "x86.prop",
                "ueventd.ttVM_x86.rc",
                "init.ttVM_x86.rc",
                "fstab.ttVM_x86",
                "fstab.vbox86",
                "init.vbox86.rc",
                "ueventd.vbox86.rc",
                "fstab.andy",
                "ueventd.andy.rc",
                "fstab.nox",
                "init.nox.rc",
                "ueventd.nox.rc",
                "/system/app/IME/IME.apk",
                "/system/app/AmazeFileManager/AmazeFileManager.apk",
                "/system/app/Launcher/launcher_3.6.1_en_signed.apk",
                "/system/app/Launcher/lib/x86/libmaa.so"
        )

        // File resolves paths without a leading slash against the process working directory. Any
        // exception is swallowed and the next path is tried, so a failed check counts as the file
        // being absent.
        for (file: String in emuFiles) {
            try {
                if (File(file).exists()) {
                    return true
                }
            } catch (ignored: Exception) {
            }
        }
        // Reached only when no Build heuristic and no path matched.
        return false

    }
}
