package ir.tapsell.session.di

import ir.tapsell.core.internal.CoreConfig
import ir.tapsell.core.internal.TapsellStorage
import ir.tapsell.core.internal.init.TapsellModuleComponent
import ir.tapsell.core.internal.task.TaskScheduler
import ir.tapsell.sentry.Sentry
import ir.tapsell.session.LifecycleListener
import ir.tapsell.session.Session
import ir.tapsell.session.SentryDataProvider2
import ir.tapsell.session.SessionProvider
import ir.tapsell.session.lifecycle.AppState
import ir.tapsell.session.tasks.SessionEndDetectorTask

/**
 * Component for the session module; the task scheduler builds SessionEndDetectorTask itself, so
 * its fields are filled through inject rather than by a constructor.
 */
interface SessionComponent : TapsellModuleComponent {

    // Provider exposures
    fun sessionProvider(): SessionProvider

    // DI exposures
    fun tapsellConfig(): CoreConfig
    fun taskScheduler(): TaskScheduler
    fun tapsellStorage(): TapsellStorage
    fun session(): Session
    fun sentry(): Sentry
    fun lifecycleListener(): LifecycleListener
    fun sentryDataProvider(): SentryDataProvider2
    fun appState(): AppState

    /**
     * Sets sessionProvider and appState on the task; perform calls this before reading either
     * field.
     */
    fun inject(task: SessionEndDetectorTask)
}
