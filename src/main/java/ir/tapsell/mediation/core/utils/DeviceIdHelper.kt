/*
 * Reads the device's ANDROID_ID from secure settings and passes it through a shared lowercasing
 * helper.
 */
package ir.tapsell.mediation.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import ir.tapsell.mediation.core.utils.common.toLowerCase

class DeviceIdHelper(private val context: Context) {

    fun getAndroidId(): String? {
        // The lint suppression applies to this hardware-identifier read, and getString may return
        // null.
        @SuppressLint("HardwareIds")
        val androidId: String? = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID
        )
        return androidId.toLowerCase()
    }

}
