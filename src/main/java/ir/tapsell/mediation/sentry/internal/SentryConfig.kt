/*
 * Every setting is a getter, so each read goes to the core config or the system property at that
 * moment rather than once at construction.
 */
package ir.tapsell.mediation.sentry.internal

import ir.tapsell.mediation.core.internal.CoreConfig

/**
 * Sentry settings read from the core config. The envelope endpoint is the setting
 * `tapsell.sentry.url` when it is given.
 */
internal class SentryConfig(val coreConfig: CoreConfig) {
    val tapsellConfig: CoreConfig get() = coreConfig

    val sdkKey: String get() = coreConfig.getString("sentrySdkKey", "")

    val envelopeUrl: String get() = System.getProperty("tapsell.sentry.url") ?: "https://example.com"
}
