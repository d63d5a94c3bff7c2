package ir.tapsell.mediation.session

import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import co.mivomex.QuizOfKings.ManifestProviders
import com.ansca.corona.CoronaActivity
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.sentry.di.SentryComponent
import ir.tapsell.mediation.session.di.SessionComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SessionTrackingTest {
    @Test
    fun resumeThenPauseRecordsSessionWithActivity() {
        ManifestProviders.start()
        val activity = Robolectric.buildActivity(CoronaActivity::class.java, Intent().putExtra(CoronaActivity.SCRIPT, ""))
            .setup()
        val tracker = TapsellInternals.getComponent(SessionComponent::class.java)!!.sessionTracker()
        val end = System.currentTimeMillis() + 10_000
        while (tracker.activities.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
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

        // The pause asked for the session-end check
        val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        var enqueued = false
        val until = System.currentTimeMillis() + 10_000
        while (!enqueued && System.currentTimeMillis() < until) {
            enqueued = workManager.getWorkInfosForUniqueWork("tapsell_session_end_detector").get()
                .any { it.state == WorkInfo.State.ENQUEUED }
            if (!enqueued) Thread.sleep(50)
        }
        assertTrue("session-end check not scheduled", enqueued)
    }
}
