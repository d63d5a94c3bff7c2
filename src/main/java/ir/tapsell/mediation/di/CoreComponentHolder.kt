/*
 * Static access to the core, Sentry and clock components for the mediator's code.
 */
package ir.tapsell.mediation.di

import ir.tapsell.mediation.clock.di.ClockComponent
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.sentry.di.SentryComponent

/**
 * The components the mediator depends on, set by MediatorInitializer before anything reads them.
 */
internal object CoreComponentHolder {
    /**
     * Reading any of these before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var coreComponent: CoreComponent
    lateinit var sentryComponent: SentryComponent
    lateinit var clockComponent: ClockComponent
}
