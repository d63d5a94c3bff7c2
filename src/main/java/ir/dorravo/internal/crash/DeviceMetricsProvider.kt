/*
 * Reads total memory, available memory and the low-memory flag once from ActivityManager, and
 * formats the screen size from DeviceInfoHelper for the crash report.
 */
package ir.dorravo.internal.crash

import android.app.ActivityManager
import android.content.Context
import ir.dorravo.internal.utils.common.DeviceInfoHelper

/**
 * Fetches device metrics used in the Sentry crash report,
 * like total memory
 * */
internal class DeviceMetricsProvider(
    private val context: Context,
    private val deviceInfoHelper: DeviceInfoHelper
) {

    /**
     * Use lazy to execute [readMemoryInfo] method only once.
     * */
    private val memoryInfo by lazy {
        readMemoryInfo()
    }

    private val activityManager by lazy {
        // The nullable cast means that if no ActivityManager is returned, getMemoryInfo is skipped
        // and the MemoryInfo keeps its unfilled defaults.
        context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    }

    private fun readMemoryInfo() =
        try {
            ActivityManager.MemoryInfo().also { memoryInfo ->
                activityManager?.getMemoryInfo(memoryInfo)
            }.let { memoryInfo ->
                MemoryState(
                    totalMemory = memoryInfo.totalMem,
                    availableMemory = memoryInfo.availMem,
                    lowMemory = memoryInfo.lowMemory
                )
            }
        } catch (e: Exception) {
            // The lazy property caches this null, so all three memory getters return null from
            // then on.
            null
        }

    /**
     * Values come from the first read of any of these getters, not from the moment of a later
     * crash.
     */
    val totalMemory get() = memoryInfo?.totalMemory

    val availableMemory get() = memoryInfo?.availableMemory

    val isLowMemory get() = memoryInfo?.lowMemory

    val screenSize: String
        get() {
            val screenSize = deviceInfoHelper.screenSize
            // For example, a point of 1080 by 2340 gives "1080*2340".
            return "${screenSize.x}*${screenSize.y}"
        }
}
