/*
 * Lazily builds a single SessionReporter and caches it in a static field. It reuses the
 * SessionStorage held in SessionStorageProvider.instance, or creates and stores one there, so the
 * reporter and the tracker share that storage.
 */
package ir.tapsell.mediation.session.internal

import ir.tapsell.mediation.core.utils.common.di.Provider

internal abstract class SessionReporterProvider : Provider<SessionReporter> {
    companion object {
        var instance: SessionReporter? = null
        fun get():SessionReporter {
            return instance ?: run {
                // The shared session storage is created on first use.
                val sessionStorage = SessionStorageProvider.instance ?: run {
                    // ComponentHolder's core component must already be set before the first get()
                    // call, because building the storage reads it.
                    val coreComponent = ComponentHolder.coreComponent
                    SessionStorage(coreComponent.tapsellStorage()).also { SessionStorageProvider.instance = it }
                }

                val sentry = ComponentHolder.sentryComponent.sentry()
                instance = SessionReporter(sessionStorage, sentry)
                instance!!
            }
        }
    }
}
