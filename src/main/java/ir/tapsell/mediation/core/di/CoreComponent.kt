/*
 * Declares the core module's object graph as accessors: configuration, storage, JSON, networking,
 * device and app helpers, lifecycle, scheduling and logging. Two inject methods take task
 * instances that already exist. Callers fetch shared core objects through these methods instead of
 * constructing them, so every module sees the instances the implementation provides.
 */
package ir.tapsell.mediation.core.di

import android.content.Context
import ir.tapsell.mediation.core.TapsellLogHandler
import ir.tapsell.mediation.core.WorkManagerInitChecker
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.CoreContainer
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.init.TapsellModuleComponent
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.ServiceGenerator
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProvider
import ir.tapsell.mediation.core.tasks.ConfigFetchTask
import ir.tapsell.mediation.core.tasks.UserIdRequestTask
import ir.tapsell.mediation.core.user.UserIdProvider
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.core.utils.GoogleServicesHelper
import okhttp3.OkHttpClient

interface CoreComponent : TapsellModuleComponent {
    /**
     * Returns the CoreConfig whose values persist under sdk-config.
     */
    fun tapsellConfig(): CoreConfig
    fun userIdProvider(): UserIdProvider
    fun deviceInfoHelper(): DeviceInfoHelper
    fun deviceIdHelper(): DeviceIdHelper
    fun googleServicesHelper(): GoogleServicesHelper
    fun applicationInfoHelper(): ApplicationInfoHelper
    fun deviceInfoModelProvider(): DeviceInfoModelProvider
    fun workManagerInitChecker(): WorkManagerInitChecker
    /**
     * Shared lifecycle whose milestones gate init-dependent work; callers queue callbacks on it
     * instead of checking once.
     */
    fun coreLifecycle(): CoreLifecycle
    fun tapsellMoshi() : TapsellMoshi
    /**
     * Hands an existing task instance the core objects it depends on, since the task is not built
     * through this component's accessors.
     */
    fun inject(task: UserIdRequestTask)
    fun inject(task: ConfigFetchTask)
    fun tapsellStorage(): TapsellStorage
    fun taskScheduler(): TaskScheduler
    fun context(): Context
    fun logcatLogHandler(): TapsellLogHandler
    fun okhttpClient(): OkHttpClient
    fun serviceGenerator() : ServiceGenerator
    fun tapsellConfigProvider() : CoreContainer
}
