/*
 * Checks that an error log reaches a local Sentry endpoint as one envelope carrying its message,
 * extras and exception. After the SDK's post-init, the level is set to ERROR so the warning below
 * it is dropped. The level is cleared once the envelope arrives, and the endpoint's URL property
 * is cleared at the end.
 */
package ir.tapsell.mediation.sentry

import co.mivomex.QuizOfKings.ManifestProviders
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.CoreLifecycleHolder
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
        val endpoint = SentryEndpoint.start()
        try {
            ManifestProviders.start()
            waitUntil { CoreLifecycleHolder.getInstance().isPostInitComplete() }
            val config = TapsellInternals.getComponent(SentryComponent::class.java)!!.tapsellConfig()
            config.updateConfig(mapOf("sentryLogLevel" to "ERROR"))
            Tlog.warn(LogTag.T_TAPSELL, "below the level")
            Tlog.error(LogTag.T_TAPSELL, "Ad request failed", IllegalStateException("no fill"), "Zone" to "z1")
            waitUntil { endpoint.envelopes().isNotEmpty() }
            // Clearing the level and waiting 300 ms gives any late envelope, such as one for the
            // warning, time to arrive before the test asserts that exactly one was sent.
            config.updateConfig(mapOf("sentryLogLevel" to ""))
            Thread.sleep(300)
            assertEquals(1, endpoint.envelopes().size)
            // The event JSON is the envelope's second item.
            val event = JSONObject(endpoint.envelopes()[0].items[1])
            assertEquals("Ad request failed", event.getString("message"))
            assertEquals("z1", event.getJSONObject("extra").getString("Zone"))
            val exception = event.getJSONObject("exception").getJSONArray("values").getJSONObject(0)
            assertEquals("java.lang.IllegalStateException", exception.getString("type"))
            assertEquals("no fill", exception.getString("value"))
        } finally {
            System.clearProperty("tapsell.sentry.url")
            endpoint.close()
        }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Returns quietly after 10 s; a timeout then shows up as a failed assertion later on.
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }
}
