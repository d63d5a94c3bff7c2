/*
 * Contract for contributing key and value pairs; values may be null.
 */
package ir.tapsell.mediation.sentry.report

/**
 * A source of data that goes into every Sentry report; register it with Sentry.registerDataProvider.
 */
interface SentryDataProvider {
    fun provideData(): Map<String, Any?>
}
