package ir.tapsell.mediation.session

import android.app.Application
import android.content.Context
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.mediation.core.internal.init.TapsellComponentInitializer
import ir.tapsell.mediation.core.utils.common.rx.justDo
import ir.tapsell.mediation.sentry.di.SentryComponent
import ir.tapsell.mediation.session.di.SessionComponent

/**
 * Wires the session component into the SDK; preInitialize must run before postInitialize, which
 * uses the graph built there.
 */
class SessionInitializer : TapsellComponentInitializer() {
    /**
     * lateinit because the graph depends on Core and Sentry, which are only read in preInitialize.
     */
    private lateinit var sessionComponent: SessionGraph

    override fun postInitialize(context: Context) {
        // Init the app state
        sessionComponent.appState().initAppState()

        // Start and stop sessions from session events and the activity lifecycle
        val sessionProvider = sessionComponent.sessionProvider()
        // The start and stop streams are filtered out of one shared event stream, so each handler
        // sees only its own kind of event.
        sessionProvider.sessionEvents.filter(SessionStartFilter).justDo(
            onNext = SessionStartHandler(sessionProvider))
        sessionProvider.sessionEvents.filter(SessionStopFilter).justDo(
            onNext = SessionStopHandler(sessionProvider))
        // Activity resume and pause drive the session state, and their error handlers are given
        // the provider so errors can be acted on.
        sessionProvider.activityLifecycle.onActivityResumed().subscribe(
            onNext = ActivityResumeHandler(sessionProvider), onError = ActivityResumeErrorHandler(sessionProvider))
        sessionProvider.activityLifecycle.onActivityPaused().subscribe(
            onNext = ActivityPauseHandler(sessionProvider), onError = ActivityPauseErrorHandler(sessionProvider))

        // Registers the session data provider in the sentry component
        val sentryDataProvider = sessionComponent.sentryDataProvider()
        // Once registered, session data appears in every later Sentry report.
        sentryDataProvider.dataProviderRegistry.registerDataProvider(sentryDataProvider)
    }

    override fun preInitialize(context: Context) {
        // Both dependencies must already be registered; if either is missing, session setup stops
        // here.
        val coreComponent = TapsellInternals.getComponent(
            CoreComponent::class.java) ?: throw ComponentNotAvailableException("Core")
        val sentryComponent = TapsellInternals.getComponent(
            SentryComponent::class.java) ?: throw ComponentNotAvailableException("Sentry")
        TapsellDependencies.coreComponent = coreComponent
        TapsellDependencies.sentryComponent = sentryComponent

        // Lifecycle callbacks are registered on the application context so every activity is
        // observed, not only the one passed in.
        sessionComponent = SessionGraph()
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            sessionComponent.lifecycleListener())

        TapsellInternals.registerComponent("Session", SessionComponent::class.java,
            sessionComponent)
    }
}
