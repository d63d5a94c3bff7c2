/*
 * Hand-wired session dependency component. Session, the lifecycle listener and the app state are
 * built lazily and kept for the life of the graph; the tracker and reporter come from their
 * providers on each call; core and Sentry objects are read through ComponentHolder, so both
 * lateinit fields there must be set before any method here runs.
 */
package ir.tapsell.mediation.session

import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.sentry.Sentry
import ir.tapsell.mediation.session.di.SessionComponent
import ir.tapsell.mediation.session.internal.ComponentHolder
import ir.tapsell.mediation.session.internal.SessionReporter
import ir.tapsell.mediation.session.internal.SessionReporterProvider
import ir.tapsell.mediation.session.internal.SessionTracker
import ir.tapsell.mediation.session.internal.SessionTrackerProvider
import ir.tapsell.mediation.session.lifecycle.AppLifecycleNotifier_Provider
import ir.tapsell.mediation.session.lifecycle.AppState
import ir.tapsell.mediation.session.tasks.SessionEndDetectorTask

/**
 * The session component: objects are built on first request and kept.
 */
internal class SessionGraph : SessionComponent {
    private val session by lazy { Session(sessionTracker()) }
    private val lifecycleListener by lazy { LifecycleListener(AppLifecycleNotifier_Provider.get()) }
    private val appState by lazy { AppState(AppLifecycleNotifier_Provider.get()) }

    /**
     * Returns whatever SessionTrackerProvider.get() gives on each call; Session above takes the
     * tracker only once, on its first use.
     */
    override fun sessionTracker(): SessionTracker = SessionTrackerProvider.get()

    override fun tapsellConfig(): CoreConfig = ComponentHolder.coreComponent.tapsellConfig()

    override fun taskScheduler(): TaskScheduler = ComponentHolder.coreComponent.taskScheduler()

    override fun tapsellStorage(): TapsellStorage = ComponentHolder.coreComponent.tapsellStorage()

    override fun session(): Session = session

    override fun sentry(): Sentry = ComponentHolder.sentryComponent.sentry()

    override fun lifecycleListener(): LifecycleListener = lifecycleListener

    override fun sentryDataProvider(): SessionReporter = SessionReporterProvider.get()

    override fun appState(): AppState = appState

    /**
     * Assigns the task's tracker and app state from this graph, so the task sees the same lazily
     * built AppState as the rest of the component.
     */
    override fun inject(task: SessionEndDetectorTask) {
        task.sessionProvider = sessionTracker()
        task.appState = appState()
    }
}
