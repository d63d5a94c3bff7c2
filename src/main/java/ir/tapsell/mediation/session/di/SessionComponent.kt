/*
 * Declares the session module's dependency graph as an extension of TapsellModuleComponent. It
 * exposes the session tracker, the core services and the session objects to code that fetches the
 * component at run time.
 */
package ir.tapsell.mediation.session.di

import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.init.TapsellModuleComponent
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.sentry.Sentry
import ir.tapsell.mediation.session.LifecycleListener
import ir.tapsell.mediation.session.Session
import ir.tapsell.mediation.session.internal.SessionReporter
import ir.tapsell.mediation.session.internal.SessionTracker
import ir.tapsell.mediation.session.lifecycle.AppState
import ir.tapsell.mediation.session.tasks.SessionEndDetectorTask

internal interface SessionComponent : TapsellModuleComponent {

    // Provider exposures
    fun sessionTracker(): SessionTracker

    // DI exposures
    fun tapsellConfig(): CoreConfig
    fun taskScheduler(): TaskScheduler
    fun tapsellStorage(): TapsellStorage
    fun session(): Session
    fun sentry(): Sentry
    fun lifecycleListener(): LifecycleListener
    fun sentryDataProvider(): SessionReporter
    fun appState(): AppState

    /**
     * Assigns sessionProvider and appState on a SessionEndDetectorTask; the task calls this first
     * in perform, before reading either field.
     */
    fun inject(task: SessionEndDetectorTask)
}
