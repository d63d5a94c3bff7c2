package ir.tapsell.mediation.session

import android.content.Intent
import co.mivomex.QuizOfKings.ManifestProviders
import com.ansca.corona.CoronaActivity
import ir.tapsell.mediation.core.internal.CoreConfigHolder
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.utils.common.rx.justDo
import ir.tapsell.mediation.sentry.di.SentryComponent
import ir.tapsell.mediation.session.di.SessionComponent
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SessionTrackingTest {
    @Test
    fun resumeThenPauseRecordsSessionWithActivityAndEndsIt() {
        ManifestProviders.start()
        val config = CoreConfigHolder.get()
        config.updateConfig(mapOf("sessionEndThreshold" to 100L))
        try {
            val activity = Robolectric.buildActivity(CoronaActivity::class.java, Intent().putExtra(CoronaActivity.SCRIPT, ""))
                .setup()
            val tracker = TapsellInternals.getComponent(SessionComponent::class.java)!!.sessionTracker()
            waitUntil { tracker.activities.isNotEmpty() }
            val stops = mutableListOf<SessionStop>()
            tracker.sessionStopped.justDo { stops.add(it) }
            activity.pause()
            ShadowLooper.idleMainLooper()

            // Other tests in this JVM may have opened the session already: it stays open, with this activity last.
            assertTrue(tracker.sessionInfo.count() >= 1)
            assertFalse(tracker.sessionInfo.ended)
            assertEquals("CoronaActivity", tracker.activities.last().name)
            // The session reaches Sentry's report data
            val report = TapsellInternals.getComponent(SentryComponent::class.java)!!.reportHandler()
                .reportDataCollector.sentryDataProviders.map { it.provideData() }
                .first { it.containsKey("Session Flow") }
            assertEquals(tracker.sessionInfo.id, report["Session Id"])
            assertEquals("CoronaActivity", (report["Session Flow"] as List<*>).last())

            // Out of the foreground past the threshold, the session-end task closes the session with its flow
            // the task marks the session ended just after it sends the stop, on its own thread
            waitUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); stops.isNotEmpty() && tracker.sessionInfo.ended }
            assertEquals("CoronaActivity", stops.last().activityFlow.last())
            assertTrue(tracker.sessionInfo.ended)
        } finally {
            config.updateConfig(mapOf("sessionEndThreshold" to 30_000L))
        }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
    }
}
