/*
 * Supplies the clock module with the NTP server address and the SharedPreferences that the SDK
 * storage holds.
 */
package ir.tapsell.mediation.clock.internal

import android.content.SharedPreferences
import ir.tapsell.mediation.core.internal.TapsellStorage

/**
 * The SNTP server is the setting `tapsell.ntp.host` (host, or host:port; port 123 by default).
 */
internal class TapsellClockProvider(private val storage: TapsellStorage) {
    /**
     * Read from the system properties on every access, falling back to time.android.com.
     */
    private val server: String get() = System.getProperty("tapsell.ntp.host") ?: "time.android.com"

    fun getPreferences(): SharedPreferences = storage.sharedPreferences

    fun getNtpHost(): String = server.substringBefore(':')

    /**
     * "host:1230" gives 1230; "host" gives an empty string and so 123; "host:abc" does not parse
     * and also gives 123.
     */
    fun getNtpPort(): Int = server.substringAfter(':', "").toIntOrNull() ?: 123
}
