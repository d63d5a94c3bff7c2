/*
 * Holds an advertising id and limit-ad-tracking flag, both nullable.
 */
package ir.tapsell.mediation.core.utils

data class AdvertisingInfo(val id: String?, val isLimitAdTrackingEnabled: Boolean?)
