/*
 * Combines two time sources: an NTP clock assembled lazily from NtpConfig values and a stored sync
 * response, and a trusted clock passed in by the caller. initialize() starts background syncing on
 * both. The two getters return null when their source has no synchronized time. Constructing
 * TapsellClock does no network or cache work, because the NTP stack is built only when ntpClock is
 * first read.
 */
package ir.tapsell.clock

import ir.tapsell.clock.internal.ntp.NtpResponseCache
import ir.tapsell.clock.internal.ntp.NtpSyncProcessor
import ir.tapsell.clock.internal.ntp.SntpClient

/**
 * Provides NTP-synchronized time and device trusted time.
 */
class TapsellClock internal constructor(
    tapsellClockProvider: TapsellClockProvider,
    private val trustedClock: TrustedClock,
) {
    /**
     * Kotlin's default lazy is synchronized, so if initialize() and getCurrentNtpTimeMs() race on
     * first use, the stack is still built only once.
     */
    private val ntpClock: TapsellClockProcessor by lazy {
        val elapsedClock = SystemElapsedClock()
        val ntpHosts = NtpConfig.ntpHosts
        val syncIntervalMs = NtpConfig.syncIntervalMs
        val maxSyncAgeMs = NtpConfig.maxSyncAgeMs
        val minPollIntervalMs = NtpConfig.minPollIntervalMs
        val maxPollIntervalMs = NtpConfig.maxPollIntervalMs
        val localClock: Clock = LocalClock()
        val syncResponseCache = tapsellClockProvider.getSyncResponseCache()
        // Throws IllegalArgumentException if the local clock is itself a TapsellClockProcessor.
        // The same localClock instance is shared by the client, the response cache, the processor
        // and the final wrapper.
        require(localClock !is TapsellClockProcessor) {
            "Local clock should implement Clock instead of TapsellClockProcessor"
        }
        // Only the processor receives elapsedClock and the interval and age limits. The client and
        // cache read time from localClock alone.
        val syncProcessor = NtpSyncProcessor(
            client = SntpClient(
                clock = localClock,
                socketFactory = SntpSocketFactory(),
                randomSource = SntpRandomSource()
            ),
            clock = localClock,
            ntpResponseCache = NtpResponseCache(
                responseCache = syncResponseCache,
                clock = localClock
            ),
            elapsedClock = elapsedClock,
            ntpHosts = ntpHosts,
            syncIntervalMs = syncIntervalMs,
            maxSyncAgeMs = maxSyncAgeMs,
            minPollIntervalMs = minPollIntervalMs,
            maxPollIntervalMs = maxPollIntervalMs,
        )
        TapsellNtpClock(
            syncProcessor = syncProcessor,
            clock = localClock,
        )
    }

    fun initialize() {
        // Start background NTP synchronization
        ntpClock.syncInBackground()
        // Start background device trusted time synchronization
        trustedClock.syncTrustedTime()
    }

    fun getCurrentNtpTimeMs(): Long? = ntpClock.getCurrentNtpTimeMs()

    /**
     * Because of the safe call, a missing trusted-time client yields null instead of throwing.
     */
    fun getCurrentTrustedTimeMs(): Long? = trustedClock.getTrustedTimeClient()?.computeCurrentUnixEpochMillis()
}
