/*
 * Each call reads the current id, the stored session count and the names of the visited activities
 * in the order they were added, so the data reflects the moment of the report.
 */
package ir.tapsell.mediation.session.internal

import ir.tapsell.mediation.sentry.Sentry
import ir.tapsell.mediation.sentry.report.SentryDataProvider

/**
 * Adds the current session to Sentry reports once registered with sentry.
 */
internal class SessionReporter(
    private val sessionStorage: SessionStorage,
    val sentry: Sentry
) : SentryDataProvider {
    override fun provideData(): Map<String, Any?> = mapOf(
        "Session Id" to sessionStorage.sessionInfo.id,
        "Session Num" to sessionStorage.sessionInfo.count(),
        "Session Flow" to sessionStorage.activities.map { it.name }
    )
}
