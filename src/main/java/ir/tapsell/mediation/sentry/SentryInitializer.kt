package ir.tapsell.mediation.sentry

import android.content.Context

import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.mediation.core.internal.init.TapsellComponentInitializer
import ir.tapsell.mediation.core.utils.common.days
import ir.tapsell.mediation.sentry.di.SentryComponent
import ir.tapsell.mediation.sentry.tasks.SentryReportTask

/**
 * Wires the Sentry module into the SDK in two phases; preInitialize must complete before
 * postInitialize, which reads sentryComponent.
 */
class SentryInitializer : TapsellComponentInitializer() {

    lateinit var sentryComponent: SentryDependencies

    @Throws(ComponentNotAvailableException::class)
    override fun preInitialize(context: Context) {
        // Sentry cannot run without the core component, so a missing one aborts setup with
        // ComponentNotAvailableException before anything is registered.
        SentryGlobals.coreComponent = TapsellInternals.getComponent(CoreComponent::class.java)
            ?: throw ComponentNotAvailableException("Core")
        // Assigned here so the lateinit property is set before postInitialize touches it; reading
        // it earlier throws.
        sentryComponent = SentryDependencies()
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
            start()
            // Log settings are re-applied whenever remote config changes, not just at start.
            configObservable.source.onConfigUpdate(SentryLogConfigListener(this))
        }

        // schedule or cancel the periodic report task
        sentryComponent.reportHandler().run {
            // Reporting is off unless config enables it; the interval defaults to seven days when
            // absent.
            if (configObservable.source.getBoolean("sentryReportEnabled", false)) {
                taskScheduler.schedulePeriodicTask(
                    SentryReportTask.Periodic(
                        configObservable.source.getTime(
                            "sentryReportInterval", days(7L)
                        )
                    )
                )
            } else {
                // Cancelling by the task name removes a periodic task left scheduled from an
                // earlier run after reporting was disabled.
                taskScheduler.cancelTask("tapsell_sentry_report")
            }
            // Later config changes re-evaluate scheduling through this listener.
            configObservable.source.onConfigUpdate(ReportConfigListener(this))
        }
    }
}
