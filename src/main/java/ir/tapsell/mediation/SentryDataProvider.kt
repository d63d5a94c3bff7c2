/*
 * Adds one entry to crash reports, the number of reports ReportManager holds, read each time
 * Sentry asks. MediatorInitializer registers it in postInitialize.
 */
package ir.tapsell.mediation

import ir.tapsell.mediation.proxy.ProxyManager
import ir.tapsell.mediation.report.ReportManager
import ir.tapsell.mediation.sentry.Sentry

/**
 * Adds the mediator's state to crash reports: the reports still waiting to be sent.
 */
class SentryDataProvider(
    val sentry: Sentry,
    private val reportManager: ReportManager,
    private val proxyManager: ProxyManager,
) : ir.tapsell.mediation.sentry.report.SentryDataProvider {
    override fun provideData(): Map<String, Any?> = mapOf(
        "Mediation Pending Reports" to reportManager.reports.size,
    )
}
