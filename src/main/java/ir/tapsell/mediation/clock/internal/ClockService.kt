package ir.tapsell.mediation.clock.internal

import android.content.SharedPreferences
import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

internal enum class ServiceState { IDLE, SYNCING, STOPPED }

/**
 * Local time source of the snapshots: wall clock and boot clock read together.
 */
internal object LocalClock {
    fun currentTimeMs(): Long = System.currentTimeMillis()
    fun elapsedTimeMs(): Long = SystemClock.elapsedRealtime()
}

internal class ClockPreferences(val storage: SharedPreferences)

internal class ClockCache(val preferences: ClockPreferences, val clock: LocalClock) {
    /**
     * Stores one sync result: the local wall and boot times at the response, and the NTP offset.
     */
    fun update(snapshot: CachedClockSnapshot) = synchronized(this) {
        preferences.storage.edit()
            .putLong("clock_cached_current_time", snapshot.currentTimeMs)
            .putLong("clock_cached_elapsed_time", snapshot.elapsedTimeMs)
            .putLong("clock_cached_offset", snapshot.offsetMs)
            .apply()
    }
}

internal data class CachedClockSnapshot(
    val currentTimeMs: Long,
    val elapsedTimeMs: Long,
    val offsetMs: Long,
    val clock: LocalClock,
)

internal data class TimeEstimate(val timeMs: Long, val age: Long)

internal class ClockService(
    val cache: ClockCache,
    private val provider: TapsellClockProvider,
) {
    val ntpHost: String get() = provider.getNtpHost()
    val ntpPort: Int get() = provider.getNtpPort()

    val state = AtomicReference(ServiceState.IDLE)
    val lastSyncAttemptMs = AtomicLong(0L)
    val minSyncIntervalMs = 60_000L
    val cacheExpirationMs = 60 * 60_000L
    val responseTimeoutMs = 5_000
}

internal class ClockServiceInitializer(provider: TapsellClockProvider) {
    val service = ClockService(
        ClockCache(ClockPreferences(provider.getPreferences()), LocalClock),
        provider
    )
}
