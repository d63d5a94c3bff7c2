/*
 * Reading either field before it is assigned throws UninitializedPropertyAccessException, so any
 * graph method that touches it fails if called too early.
 */
package ir.tapsell.mediation.session.internal

import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.sentry.di.SentryComponent

/**
 * The components the session graph reads; SessionInitializer sets both before anything is built.
 */
internal object ComponentHolder {
    lateinit var coreComponent: CoreComponent
    lateinit var sentryComponent: SentryComponent
}
