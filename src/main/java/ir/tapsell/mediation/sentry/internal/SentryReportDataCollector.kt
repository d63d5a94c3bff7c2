/*
 * Keeps the data providers in a mutable set exposed as it is, so callers add and remove entries
 * directly.
 */
package ir.tapsell.mediation.sentry.internal

import ir.tapsell.mediation.sentry.report.SentryDataProvider

/**
 * The registered data providers, in registration order; one provider is kept once.
 */
internal class SentryReportDataCollector {
    val sentryDataProviders: MutableSet<SentryDataProvider> = linkedSetOf()
}
