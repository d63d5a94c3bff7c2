package ir.tapsell.mediation.sentry

import android.content.Context

import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.mediation.core.internal.init.TapsellComponentInitializer
import ir.tapsell.mediation.sentry.di.SentryComponent
import ir.tapsell.mediation.sentry.internal.CoreComponentHolder
import ir.tapsell.mediation.sentry.internal.SentryComponentProvider
import ir.tapsell.mediation.sentry.internal.SentryService

/**
 * Wires the Sentry module into the SDK in two phases; preInitialize must complete before
 * postInitialize, which reads sentryComponent.
 */
class SentryInitializer : TapsellComponentInitializer() {

    internal lateinit var sentryComponent: SentryComponentProvider

    @Throws(ComponentNotAvailableException::class)
    override fun preInitialize(context: Context) {
        // Sentry cannot run without the core component, so a missing one aborts setup with
        // ComponentNotAvailableException before anything is registered.
        CoreComponentHolder.coreComponent = TapsellInternals.getComponent(CoreComponent::class.java)
            ?: throw ComponentNotAvailableException("Core")
        // Assigned here so the lateinit property is set before postInitialize touches it; reading
        // it earlier throws.
        sentryComponent = SentryComponentProvider()
        TapsellInternals.registerComponent(
            "Sentry", SentryComponent::class.java, sentryComponent
        )
    }

    override fun postInitialize(context: Context) {
        // set up the service used for report upload
        sentryComponent.networkCourier().run {
            // The upload service must exist before any report task can send, so it is created
            // first.
            service = serviceGenerator.createService(
                "https://example.com", SentryService::class.java, moshi
            )
        }

        // start log handler
        sentryComponent.sentryLogHandler().run {
            updateFromConfig()
            // Log settings are re-applied whenever remote config changes, not just at start.
            sentryComponent.tapsellConfig().onConfigUpdate { updateFromConfig() }
        }

        // schedule or cancel the periodic report task
        sentryComponent.reportHandler().run {
            // Reporting is off unless config enables it; the interval defaults to seven days when
            // absent. Later config changes re-evaluate scheduling.
            updateSchedule()
            sentryComponent.tapsellConfig().onConfigUpdate { updateSchedule() }
        }
    }
}
