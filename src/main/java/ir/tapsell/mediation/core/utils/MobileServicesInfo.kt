/*
 * Holds the Play Services APK version code read by GoogleServicesHelper.
 */
package ir.tapsell.mediation.core.utils

data class MobileServicesInfo(
    val apkVersion: Long?
)
