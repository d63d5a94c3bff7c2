/*
 * Checks that the clock takes its offset from an SNTP server running one hour (3,600,000 ms) ahead
 * of this machine. The test calls initialize every 200 ms until getCurrentNtpTimeMs returns a
 * value or 15 s pass, then expects that value to lie within 1.5 s of local time plus one hour; the
 * host property is cleared after the class.
 */
package ir.tapsell.mediation.clock

import co.mivomex.QuizOfKings.ManifestProviders
import ir.tapsell.mediation.clock.di.ClockComponent
import ir.tapsell.mediation.core.internal.TapsellInternals
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import servers.sntp.SntpServer

@RunWith(RobolectricTestRunner::class)
class ClockSyncTest {
    companion object {
        private const val SERVER_AHEAD_MS = 3_600_000L
        private lateinit var server: SntpServer

        @BeforeClass @JvmStatic fun startServer() { server = SntpServer.start(SERVER_AHEAD_MS) }

        @AfterClass @JvmStatic fun stopServer() {
            System.clearProperty("tapsell.ntp.host")
            server.close()
        }
    }

    @Test
    fun syncSetsOffsetFromServerTime() {
        ManifestProviders.start()
        val clock = TapsellInternals.getComponent(ClockComponent::class.java)!!.clock()
        var ntpTime: Long? = null
        val end = System.currentTimeMillis() + 15_000
        while (ntpTime == null && System.currentTimeMillis() < end) {
            clock.initialize()
            Thread.sleep(200)
            ntpTime = clock.getCurrentNtpTimeMs()
        }
        assertNotNull("no NTP time after sync", ntpTime)
        // 1500 ms of slack covers the sleep and the exchange: for example, a local time of
        // 1,000,000 must give between 4,598,500 and 4,601,500.
        assertEquals((System.currentTimeMillis() + SERVER_AHEAD_MS).toDouble(), ntpTime!!.toDouble(), 1500.0)
    }
}
