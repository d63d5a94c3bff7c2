/*
 * Extension functions that read memory, emulator and screen facts from a DeviceResourceMonitor,
 * which both aliases name.
 */
package ir.tapsell.mediation.sentry.internal

import android.graphics.Point
import android.os.Build

internal typealias SentryDeviceInfoProvider = DeviceResourceMonitor
internal typealias DeviceInfoProvider = DeviceResourceMonitor

internal data class DeviceResourceState(
    val totalRam: Long,
    val availableRam: Long,
    val lowMemoryMode: Boolean
)

/**
 * Total memory comes from the stored resourceState, while available memory and the low-memory flag
 * call readState() on every read; a null state gives null.
 */
internal fun DeviceResourceMonitor.getTotalMemory(): Long? = resourceState?.totalRam

internal fun DeviceResourceMonitor.getAvailableMemory(): Long? = readState()?.availableRam

internal fun DeviceResourceMonitor.getLowMemory(): Boolean? = readState()?.lowMemoryMode

/**
 * One match among these build fields is enough to report an emulator; a device matching none gives
 * false.
 */
internal fun DeviceResourceMonitor.isInEmulator(): Boolean =
    Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
        Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" ||
        Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.startsWith("sdk")

internal fun DeviceResourceMonitor.getScreenSize(): Point = deviceInfoHelper.getScreenSize()
