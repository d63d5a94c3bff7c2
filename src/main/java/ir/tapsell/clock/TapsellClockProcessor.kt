package ir.tapsell.clock

/**
 * A Clock whose getCurrentTimeMs may fall back to local time, while getCurrentNtpTimeMs stays null
 * until a sync succeeds.
 */
interface TapsellClockProcessor : Clock {
    /**
     * Get the current NTP time, or returns null if no NTP synchronized time is available.
     * @return Current NTP time in milliseconds since epoch, or null if not available
     *
     */
    fun getCurrentNtpTimeMs(): Long?

    /**
     * @return the current time.
     */
    fun getCurrentTime(): ClockTime

    /**
     * Redeclared so implementors must supply it; callers get a value even with no NTP sync.
     */
    override fun getCurrentTimeMs(): Long

    /**
     * Force an immediate NTP synchronization.
     */
    fun sync(): Boolean

    /**
     * Start a background NTP synchronization process.
     */
    fun syncInBackground()

    /**
     * Shutdown all clock services.
     */
    fun shutdown()
}
