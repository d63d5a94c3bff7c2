/*
 * Builds a single SentryDataProvider on first use and caches it in the companion object. It
 * combines the sentry instance, the report manager and the process-wide ProxyManagerSingleton,
 * creating that ProxyManager from the core config only if none exists yet.
 */
package ir.tapsell.mediation

import ir.tapsell.mediation.core.utils.common.di.Provider
import ir.tapsell.mediation.di.CoreComponentHolder
import ir.tapsell.mediation.proxy.ProxyManager
import ir.tapsell.mediation.proxy.ProxyManagerSingleton
import ir.tapsell.mediation.report.ReportProvider

abstract class SentryDataProviderFactory : Provider<SentryDataProvider> {
    companion object {
        private var instance: SentryDataProvider? = null
        fun provide(): SentryDataProvider {
            // Only the first call does this work; later calls return the cached provider and
            // ignore any change in the components.
            if (instance == null) {
                val sentry = CoreComponentHolder.sentryComponent.sentry()
                val reportManager = ReportProvider.get()
                // An existing ProxyManager is reused, so this provider shares it with any other
                // holder of the singleton.
                if (ProxyManagerSingleton.instance == null) {
                    val config = CoreComponentHolder.coreComponent.tapsellConfig()
                    ProxyManagerSingleton.instance = ProxyManager(config)
                }
                instance = SentryDataProvider(
                    sentry,
                    reportManager,
                    ProxyManagerSingleton.instance!!,
                )
            }
            return instance!!
        }
    }
}
