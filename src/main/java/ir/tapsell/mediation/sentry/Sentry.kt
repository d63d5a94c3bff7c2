package ir.tapsell.mediation.sentry

import ir.tapsell.mediation.sentry.internal.SentryReportDataCollector
import ir.tapsell.mediation.sentry.report.SentryDataProvider

/**
 * Thin entry point that hands providers to the shared report collector, so reports built later
 * include them.
 */
class Sentry internal constructor(private val reportDataCollector: SentryReportDataCollector) {
    /**
     * Registers a data provider to be used for generating bug/crash reports.
     */
    fun registerDataProvider(provider: SentryDataProvider): Boolean {
        // Returns whatever the collection's add returns, so a false result means the provider was
        // not added.
        return reportDataCollector.sentryDataProviders.add(provider)
    }
}
