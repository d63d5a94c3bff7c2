/*
 * Holds the pieces behind NTP time sync. LocalClock reads the wall clock and the boot clock,
 * ClockStorage wraps SharedPreferences, and ClockCache writes one sync result under three keys.
 * ClockService bundles the cache with the server settings, a shared sync state and the timing
 * limits. ClockServiceInitializer wires these together from the provider's preferences. SyncTask
 * reads and changes the service's state and attempt time.
 */
package ir.tapsell.mediation.clock.internal

import android.content.SharedPreferences
import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * SyncTask moves the state from IDLE to SYNCING and back with compareAndSet, which lets only one
 * sync run at a time.
 */
internal enum class ServiceState { IDLE, SYNCING, STOPPED }

/**
 * Local time source of the snapshots: wall clock and boot clock read together.
 */
internal object LocalClock {
    fun currentTimeMs(): Long = System.currentTimeMillis()
    /**
     * elapsedRealtime counts from boot, including deep sleep, and does not move when the user or
     * network changes the wall clock.
     */
    fun elapsedTimeMs(): Long = SystemClock.elapsedRealtime()
}

internal class ClockPreferences(preferences: SharedPreferences) {
    val storage = ClockStorage(preferences)
}

internal class ClockStorage(private val preferences: SharedPreferences) {
    fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    /**
     * apply commits to memory at once and writes to disk in the background.
     */
    fun remove(key: String) = preferences.edit().remove(key).apply()

    /**
     * All pairs go through one editor and one apply, so they are committed together rather than
     * one by one.
     */
    fun putLongs(vararg values: Pair<String, Long>) =
        preferences.edit().apply { values.forEach { (key, value) -> putLong(key, value) } }.apply()
}

internal class ClockCache(val preferences: ClockPreferences, val clock: LocalClock) {
    /**
     * Stores one sync result: the local wall and boot times at the response, and the NTP offset.
     */
    fun update(snapshot: CachedClockSnapshot) = synchronized(this) {
        // Synchronized on the cache so two updates cannot run at the same moment; the three keys
        // are written in a single edit.
        preferences.storage.putLongs(
            "clock_cached_current_time" to snapshot.currentTimeMs,
            "clock_cached_elapsed_time" to snapshot.elapsedTimeMs,
            "clock_cached_offset" to snapshot.offsetMs
        )
    }
}

/**
 * Pairs the wall time and boot time read right after the server's answer with the offset in
 * milliseconds.
 */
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
    /**
     * These getters ask the provider on every read, so a change to the server setting takes effect
     * at the next sync.
     */
    val ntpHost: String get() = provider.getNtpHost()
    val ntpPort: Int get() = provider.getNtpPort()

    /**
     * Shared with SyncTask, which switches it through compareAndSet.
     */
    val state = AtomicReference(ServiceState.IDLE)
    /**
     * Set by SyncTask to the boot-clock time of each attempt; 0 until the first attempt.
     */
    val lastSyncAttemptMs = AtomicLong(0L)
    /**
     * 60_000 ms is one minute.
     */
    val minSyncIntervalMs = 60_000L
    /**
     * 60 × 60_000 = 3_600_000 ms, which is one hour.
     */
    val cacheExpirationMs = 60 * 60_000L
    /**
     * Used by SyncTask as the socket read timeout: 5_000 ms, so a silent server fails after five
     * seconds.
     */
    val responseTimeoutMs = 5_000
}

/**
 * Each initializer builds its own ClockService, while all of them share the single LocalClock
 * object.
 */
internal class ClockServiceInitializer(provider: TapsellClockProvider) {
    val service = ClockService(
        ClockCache(ClockPreferences(provider.getPreferences()), LocalClock),
        provider
    )
}
