package ir.tapsell.sentry.di

import android.content.Context

import ir.tapsell.core.internal.CoreConfig
import ir.tapsell.core.internal.TapsellStorage
import ir.tapsell.core.internal.init.TapsellModuleComponent
import ir.tapsell.core.internal.task.TaskScheduler
import ir.tapsell.core.moshi.TapsellMoshi
import ir.tapsell.core.network.ServiceGenerator
import ir.tapsell.core.utils.ApplicationInfoHelper
import ir.tapsell.core.utils.DeviceIdHelper
import ir.tapsell.core.utils.DeviceInfoHelper
import ir.tapsell.core.utils.GoogleServicesHelper
import ir.tapsell.sentry.NetworkCourier
import ir.tapsell.sentry.ReportHandler
import ir.tapsell.sentry.Sentry
import ir.tapsell.sentry.SentryLogHandler

/**
 * Dependency graph exposed to other modules under the "Sentry" registration; each accessor is a
 * provided dependency.
 */
interface SentryComponent : TapsellModuleComponent {
    fun sentry(): Sentry
    fun sentryLogHandler(): SentryLogHandler
    fun reportHandler(): ReportHandler
    fun networkCourier(): NetworkCourier

    fun serviceGenerator(): ServiceGenerator
    fun taskScheduler(): TaskScheduler
    fun tapsellMoshi(): TapsellMoshi

    /**
     * Core configuration and persistent storage shared with the core SDK.
     */
    fun tapsellConfig(): CoreConfig
    fun tapsellStorage(): TapsellStorage

    /**
     * Device and app information helpers used when building report contents.
     */
    fun applicationInfoHelper(): ApplicationInfoHelper
    fun deviceIdHelper(): DeviceIdHelper
    fun deviceInfoHelper(): DeviceInfoHelper
    fun googleServicesHelper(): GoogleServicesHelper

    fun context(): Context
}
