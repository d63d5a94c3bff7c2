/*
 * Declares what this module's dependency container must supply: the public Sentry object, the log
 * handler, the report scheduler and the network courier, along with shared core services, config,
 * storage, device and app helpers and the Android context. SentryInitializer creates a
 * SentryComponentProvider and registers it with TapsellInternals as "Sentry" under this interface.
 * In postInitialize it then takes the courier, log handler, scheduler and config from it.
 */
package ir.tapsell.mediation.sentry.di

import android.content.Context

import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.init.TapsellModuleComponent
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.ServiceGenerator
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.core.utils.GoogleServicesHelper
import ir.tapsell.mediation.sentry.Sentry
import ir.tapsell.mediation.sentry.internal.NetworkCourier
import ir.tapsell.mediation.sentry.internal.SentryLogHandler
import ir.tapsell.mediation.sentry.internal.SentryReportScheduler

internal interface SentryComponent : TapsellModuleComponent {
    fun sentry(): Sentry
    fun sentryLogHandler(): SentryLogHandler
    fun reportHandler(): SentryReportScheduler
    fun networkCourier(): NetworkCourier

    fun serviceGenerator(): ServiceGenerator
    fun taskScheduler(): TaskScheduler
    fun tapsellMoshi(): TapsellMoshi

    /**
     * The initializer registers onConfigUpdate callbacks on this config, so log handling and
     * report scheduling are re-evaluated after each config change.
     */
    fun tapsellConfig(): CoreConfig
    fun tapsellStorage(): TapsellStorage

    fun applicationInfoHelper(): ApplicationInfoHelper
    fun deviceIdHelper(): DeviceIdHelper
    fun deviceInfoHelper(): DeviceInfoHelper
    fun googleServicesHelper(): GoogleServicesHelper

    fun context(): Context
}
