/*
 * Builds one SentryReportScheduler on the first call and keeps it in the companion. Its config and
 * data collector come from their holders, or are created and stored there when unset. Its poster
 * comes from SentryEventPosterProvider, so the scheduler and poster share the same SentryConfig
 * whichever provider runs first.
 */
package ir.tapsell.mediation.sentry.internal

import ir.tapsell.mediation.core.utils.common.di.Provider

internal abstract class SentryReportSchedulerProvider : Provider<SentryReportScheduler> {

    companion object {
        private var instance: SentryReportScheduler? = null

        fun reportScheduler(): SentryReportScheduler =
            instance
                ?: SentryReportScheduler(
                    config = SentryConfigHolder.instance
                        ?: SentryConfig(coreComponent.tapsellConfig())
                            .also { SentryConfigHolder.instance = it },
                        taskScheduler = coreComponent.taskScheduler(),
                    eventPoster = SentryEventPosterProvider.eventPoster(),
                    reportDataCollector = SentryReportDataCollectorHolder.instance
                        ?: SentryReportDataCollector()
                            .also { SentryReportDataCollectorHolder.instance = it },
                    storage = coreComponent.tapsellStorage()
                ).also {
                    instance = it
                }
    }
}
