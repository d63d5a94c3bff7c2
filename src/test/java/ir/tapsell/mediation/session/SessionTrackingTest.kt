package ir.tapsell.mediation.session

import android.content.Intent
import co.mivomex.QuizOfKings.ManifestProviders
import com.ansca.corona.CoronaActivity
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.sentry.di.SentryComponent
import ir.tapsell.mediation.session.di.SessionComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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

        assertEquals(1, tracker.sessionInfo.count())
        assertFalse(tracker.sessionInfo.ended)
        assertEquals(listOf("CoronaActivity"), tracker.activities.map { it.name })

        val report = TapsellInternals.getComponent(SentryComponent::class.java)!!.reportHandler()
            .reportDataCollector.sentryDataProviders.map { it.provideData() }
        assertEquals(listOf("CoronaActivity"), report.firstNotNullOf { it["Session Flow"] })
    }
}
