/*
 * Sets up the session component in two phases. preInitialize gets the core and sentry components,
 * stores them in ComponentHolder, builds the SessionGraph, hooks its lifecycle listener into the
 * Application and registers it as "Session". postInitialize then uses the same graph to set up app
 * state, start the session tracker and add the session data provider to Sentry.
 */
package ir.tapsell.mediation.session

import android.app.Application
import android.content.Context
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.mediation.core.internal.init.TapsellComponentInitializer
import ir.tapsell.mediation.sentry.di.SentryComponent
import ir.tapsell.mediation.session.di.SessionComponent
import ir.tapsell.mediation.session.internal.ComponentHolder

class SessionInitializer : TapsellComponentInitializer() {
    /**
     * Assigned only in preInitialize. If postInitialize runs first, reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sessionComponent: SessionGraph

    override fun postInitialize(context: Context) {
        // Init the app state
        sessionComponent.appState().initAppState()

        // Start and stop sessions from the activity lifecycle
        sessionComponent.sessionTracker().start()

        // Registers the session data provider in the sentry component
        val sentryDataProvider = sessionComponent.sentryDataProvider()
        sentryDataProvider.sentry.registerDataProvider(sentryDataProvider)
    }

    override fun preInitialize(context: Context) {
        // A missing core or sentry component stops initialisation with
        // ComponentNotAvailableException before any state is changed.
        val coreComponent = TapsellInternals.getComponent(
            CoreComponent::class.java) ?: throw ComponentNotAvailableException("Core")
        val sentryComponent = TapsellInternals.getComponent(
            SentryComponent::class.java) ?: throw ComponentNotAvailableException("Sentry")
        ComponentHolder.coreComponent = coreComponent
        ComponentHolder.sentryComponent = sentryComponent

        // The listener is added to the application context, so it receives callbacks for every
        // activity, not just the one given in context.
        sessionComponent = SessionGraph()
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            sessionComponent.lifecycleListener())

        TapsellInternals.registerComponent("Session", SessionComponent::class.java,
            sessionComponent)
    }
}
