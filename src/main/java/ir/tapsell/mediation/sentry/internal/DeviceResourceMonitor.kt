/*
 * Reads total RAM, available RAM and the low-memory flag from the system ActivityManager into a
 * DeviceResourceState; resourceState keeps the first reading, while readState takes a new one on
 * each call.
 */
package ir.tapsell.mediation.sentry.internal

import android.app.ActivityManager
import android.content.Context
import ir.tapsell.mediation.core.utils.DeviceInfoHelper

internal class DeviceResourceMonitor(
    val context: Context,
    val deviceInfoHelper: DeviceInfoHelper
) {
    private val activityManager: ActivityManager? by lazy {
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    }

    val resourceState: DeviceResourceState? by lazy {
        readState()
    }

    fun readState(): DeviceResourceState? = try {
        val memoryInfo = ActivityManager.MemoryInfo().apply {
            // With no ActivityManager the MemoryInfo stays unfilled and its defaults are returned;
            // only an exception yields null.
            activityManager?.getMemoryInfo(this)
        }
        DeviceResourceState(
            totalRam = memoryInfo.totalMem,
            availableRam = memoryInfo.availMem,
            lowMemoryMode = memoryInfo.lowMemory
        )
    } catch (e: Exception) {
        null
    }
}
