package ir.tapsell.mediation.sentry

import co.mivomex.QuizOfKings.ManifestProviders
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.sentry.di.SentryComponent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import servers.sentry.SentryEndpoint

@RunWith(RobolectricTestRunner::class)
class SentryEnvelopeTest {
    @Test
    fun errorLogPostsEnvelopeWithMessage() {
        SentryEndpoint.start().use { endpoint ->
            ManifestProviders.start()
            val sentry = TapsellInternals.getComponent(SentryComponent::class.java)!!
            sentry.tapsellConfig().updateConfig(mapOf("sentryLogLevel" to "ERROR"))
            Tlog.warn(LogTag.T_TAPSELL, "below the level")
            Tlog.error(LogTag.T_TAPSELL, "Ad request failed", "Zone" to "z1")

            val end = System.currentTimeMillis() + 10_000
            while (endpoint.envelopes().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
            Thread.sleep(300)
            assertEquals(1, endpoint.envelopes().size)
            val event = JSONObject(endpoint.envelopes()[0].items[1])
            assertEquals("Ad request failed", event.getString("message"))
            assertEquals("z1", event.getJSONObject("extra").getString("Zone"))
        }
    }
}
