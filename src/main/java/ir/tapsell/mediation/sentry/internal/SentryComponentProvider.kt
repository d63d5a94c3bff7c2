/*
 * Supplies the Sentry module's dependencies to SentryComponent users. Most methods forward to
 * CoreComponentHolder.coreComponent at call time, so nothing from core is cached here.
 * networkCourier, sentry and sentryLogHandler build their object on the first call and park it in
 * a holder singleton, so later calls return that same instance. The report scheduler comes from
 * its own provider.
 */
package ir.tapsell.mediation.sentry.internal

import android.content.Context
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.ServiceGenerator
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.core.utils.GoogleServicesHelper
import ir.tapsell.mediation.sentry.Sentry
import ir.tapsell.mediation.sentry.di.SentryComponent

internal class SentryComponentProvider : SentryComponent {
    override fun applicationInfoHelper(): ApplicationInfoHelper = CoreComponentHolder.coreComponent.applicationInfoHelper()

    override fun context(): Context = CoreComponentHolder.coreComponent.context()

    override fun deviceIdHelper(): DeviceIdHelper = CoreComponentHolder.coreComponent.deviceIdHelper()

    override fun deviceInfoHelper(): DeviceInfoHelper = CoreComponentHolder.coreComponent.deviceInfoHelper()

    override fun googleServicesHelper(): GoogleServicesHelper = CoreComponentHolder.coreComponent.googleServicesHelper()

    /**
     * The first call builds the courier from core's moshi and service generator; later calls reuse
     * the held instance.
     */
    override fun networkCourier(): NetworkCourier {
        if (SentryApiClientHolder.instance == null) {
            SentryApiClientHolder.instance = NetworkCourier(
                CoreComponentHolder.coreComponent.tapsellMoshi(),
                CoreComponentHolder.coreComponent.serviceGenerator()
            )
        }
        // The branch above fills the holder whenever it was empty, so the assertion holds on this
        // path.
        return SentryApiClientHolder.instance!!
    }

    override fun reportHandler(): SentryReportScheduler = SentryReportSchedulerProvider.reportScheduler()

    override fun sentry(): Sentry {
        if (SentryHolder.instance == null) {
            // The data collector lives in its own holder, so it is reused if an earlier call made
            // it, even when Sentry itself is being built.
            if (SentryReportDataCollectorHolder.instance == null) {
                SentryReportDataCollectorHolder.instance = SentryReportDataCollector()
            }
            SentryHolder.instance = Sentry(
                SentryReportDataCollectorHolder.instance!!
            )
        }
        return SentryHolder.instance!!
    }

    override fun sentryLogHandler(): SentryLogHandler {
        if (SentryLogHandlerHolder.instance == null) {
            // The poster is fetched only on the call that builds the handler, and each later call
            // returns the held handler without asking for it again.
            val eventPoster = SentryEventPosterProvider.eventPoster()
            if (SentryConfigHolder.instance == null) {
                // The SentryConfig wraps core's tapsellConfig and is held separately, so a rebuilt
                // handler shares the same config object.
                SentryConfigHolder.instance = SentryConfig(CoreComponentHolder.coreComponent.tapsellConfig())
            }
            SentryLogHandlerHolder.instance = SentryLogHandler(eventPoster, SentryConfigHolder.instance!!)
        }
        return SentryLogHandlerHolder.instance!!
    }


    override fun serviceGenerator(): ServiceGenerator = CoreComponentHolder.coreComponent.serviceGenerator()

    override fun tapsellConfig(): CoreConfig = CoreComponentHolder.coreComponent.tapsellConfig()

    override fun tapsellMoshi(): TapsellMoshi = CoreComponentHolder.coreComponent.tapsellMoshi()

    override fun tapsellStorage(): TapsellStorage = CoreComponentHolder.coreComponent.tapsellStorage()

    override fun taskScheduler(): TaskScheduler = CoreComponentHolder.coreComponent.taskScheduler()
}
