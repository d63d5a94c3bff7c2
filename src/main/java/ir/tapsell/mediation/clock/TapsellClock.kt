/*
 * Gives the current time from a cached NTP snapshot and from a separate TrustedClock. The snapshot
 * is read from key-value storage, dropped when the device wall clock has moved relative to the
 * boot clock, and advanced using SystemClock.elapsedRealtime. When the cache is missing or old and
 * the minimum retry interval has passed, a SyncTask is queued on the IO executor unless a sync is
 * already running. Every entry point that touches the service throws once its state is STOPPED.
 */
package ir.tapsell.mediation.clock

import android.os.SystemClock
import ir.tapsell.mediation.clock.internal.CachedClockSnapshot
import ir.tapsell.mediation.clock.internal.ClockServiceInitializer
import ir.tapsell.mediation.clock.internal.ServiceState
import ir.tapsell.mediation.clock.internal.SyncTask
import ir.tapsell.mediation.clock.internal.TapsellClockProvider
import ir.tapsell.mediation.clock.internal.TimeEstimate
import ir.tapsell.mediation.clock.internal.TrustedClock
import ir.tapsell.mediation.core.internal.ioExecutor
import ir.tapsell.mediation.di.javax.inject.Inject
import ir.tapsell.mediation.di.javax.inject.Singleton
import kotlin.math.abs

@Singleton
class TapsellClock @Inject internal constructor(
    tapsellClockProvider: TapsellClockProvider,
    private val trustedClock: TrustedClock,
) {

    /**
     * Built on first use and under a lock, so concurrent first callers share one initializer.
     */
    private val clockService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ClockServiceInitializer(tapsellClockProvider)
    }

    /**
     * Returns null while no snapshot exists. An old snapshot is still used while a refresh runs in
     * the background.
     */
    fun getCurrentNtpTimeMs(): Long? {
        val service = clockService.service
        if (service.state.get() == ServiceState.STOPPED) {
            throw IllegalStateException("Service already shutdown")
        }
        val cache = service.cache
        val cachedCurrentTime = cache.preferences.storage.getLong("clock_cached_current_time", 0L)
        val cachedElapsedTime = cache.preferences.storage.getLong("clock_cached_elapsed_time", 0L)
        val cachedOffset = cache.preferences.storage.getLong("clock_cached_offset", 0L)
        // A stored elapsed time of 0 is treated as "nothing cached".
        var snapshot: CachedClockSnapshot? = if (cachedElapsedTime == 0L) {
            null
        } else {
            CachedClockSnapshot(cachedCurrentTime, cachedElapsedTime, cachedOffset, cache.clock)
        }
        // Drop the cached snapshot when the wall clock has shifted relative to the boot clock
        if (service.state.get() == ServiceState.IDLE && snapshot != null &&
            abs(
                snapshot.currentTimeMs - snapshot.elapsedTimeMs -
                    (System.currentTimeMillis() - SystemClock.elapsedRealtime())
            ) >= 1000L
        ) {
            // The lock on the cache keeps the three keys from being removed while another thread
            // uses the same cache.
            synchronized(cache) {
                val storage = cache.preferences.storage
                storage.remove("clock_cached_current_time")
                storage.remove("clock_cached_elapsed_time")
                storage.remove("clock_cached_offset")
                snapshot = null
            }
        }
        val currentSnapshot = snapshot
        val estimate: TimeEstimate?
        if (currentSnapshot == null) {
            if (SystemClock.elapsedRealtime() - service.lastSyncAttemptMs.get() >= service.minSyncIntervalMs) {
                // State is checked again because it can change after the check at the start of the
                // method.
                if (service.state.get() == ServiceState.STOPPED) {
                    throw IllegalStateException("Service already shutdown")
                }
                if (service.state.get() != ServiceState.SYNCING) {
                    ioExecutor(SyncTask(service))
                }
            }
            estimate = null
        } else {
            val snapshotAge = SystemClock.elapsedRealtime() - currentSnapshot.elapsedTimeMs
            // A refresh is queued only when the snapshot is past cacheExpirationMs and the last
            // attempt is older than minSyncIntervalMs, which limits retry frequency.
            if (snapshotAge >= service.cacheExpirationMs &&
                SystemClock.elapsedRealtime() - service.lastSyncAttemptMs.get() >= service.minSyncIntervalMs
            ) {
                if (service.state.get() == ServiceState.STOPPED) {
                    throw IllegalStateException("Service already shutdown")
                }
                if (service.state.get() != ServiceState.SYNCING) {
                    ioExecutor(SyncTask(service))
                }
            }
            // Example: cached current 1_000_000, offset 200, cached elapsed 5_000, now elapsed
            // 8_000. The estimate is 3_000 + 1_000_200 = 1_003_200.
            val syncedTimeMs = currentSnapshot.currentTimeMs + currentSnapshot.offsetMs
            estimate = TimeEstimate(
                SystemClock.elapsedRealtime() - currentSnapshot.elapsedTimeMs + syncedTimeMs,
                snapshotAge
            )
        }
        return estimate?.timeMs
    }

    fun getCurrentTrustedTimeMs(): Long? {
        // Null while the trusted clock has no client.
        return trustedClock.client?.computeCurrentUnixEpochMillis()
    }

    /**
     * Starts an NTP sync and refreshes the trusted clock. Calling it while a sync is running skips
     * only the NTP part.
     */
    fun initialize() {
        val service = clockService.service
        if (service.state.get() == ServiceState.STOPPED) {
            throw IllegalStateException("Service already shutdown")
        }
        if (service.state.get() != ServiceState.SYNCING) {
            ioExecutor(SyncTask(service))
        }
        trustedClock.refresh()
    }

}
