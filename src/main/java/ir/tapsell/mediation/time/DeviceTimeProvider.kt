/*
 * Builds a fresh DeviceTimeInfo on each read of deviceTimeInfo, from the system clock, the uptime
 * counter, the supplied clock and the global settings.
 */
package ir.tapsell.mediation.time

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import ir.tapsell.mediation.clock.TapsellClock
import java.util.TimeZone

/**
 * The device's time details sent with reports: its own time and boot time, the clock's NTP time
 * when synced, its time zone and whether time and zone are set automatically.
 */
class DeviceTimeProvider(private val clock: TapsellClock, private val context: Context) {
    val deviceTimeInfo: DeviceTimeInfo
        get() {
            // One wall-clock reading serves both fields so they agree; bootTime subtracts the time
            // since boot, e.g. deviceTime 50 000 000 and uptime 3 600 000 give bootTime 46 400
            // 000.
            val deviceTime = System.currentTimeMillis()
            return DeviceTimeInfo(
                deviceTime = deviceTime,
                bootTime = deviceTime - SystemClock.elapsedRealtime(),
                ntpTime = clock.getCurrentNtpTimeMs(),
                timezone = TimeZone.getDefault().id,
                isAutoTime = setting(Settings.Global.AUTO_TIME),
                isAutoTimeZone = setting(Settings.Global.AUTO_TIME_ZONE),
            )
        }

    private fun setting(name: String): Boolean? =
        try {
            // A setting counts as on only when it is stored as 1; any other value gives false, and
            // a missing setting gives null.
            Settings.Global.getInt(context.contentResolver, name) == 1
        } catch (e: Settings.SettingNotFoundException) {
            null
        }
}

@com.squareup.moshi.JsonClass(generateAdapter = true)
class DeviceTimeInfo(
    val deviceTime: Long,
    val bootTime: Long,
    val ntpTime: Long?,
    val timezone: String,
    val isAutoTime: Boolean?,
    val isAutoTimeZone: Boolean?,
)
