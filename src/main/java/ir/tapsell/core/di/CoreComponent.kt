package ir.tapsell.core.di

import android.content.Context
import ir.tapsell.core.ConfigProvider
import ir.tapsell.core.LogHandler
import ir.tapsell.core.WorkManagerInitChecker
import ir.tapsell.core.internal.CoreConfig
import ir.tapsell.core.internal.CoreLifecycle
import ir.tapsell.core.internal.TapsellStorage
import ir.tapsell.core.internal.init.TapsellModuleComponent
import ir.tapsell.core.internal.task.TaskScheduler
import ir.tapsell.core.moshi.TapsellMoshi
import ir.tapsell.core.network.ServiceGenerator
import ir.tapsell.core.network.model.DeviceInfoModelProvider
import ir.tapsell.core.tasks.UserIdRequestTask
import ir.tapsell.core.user.UserIdProvider
import ir.tapsell.core.utils.ApplicationInfoHelper
import ir.tapsell.core.utils.DeviceIdHelper
import ir.tapsell.core.utils.DeviceInfoHelper
import ir.tapsell.core.utils.GoogleServicesHelper
import okhttp3.OkHttpClient

/**
 * Dependency graph for the core module; each accessor hands out a shared core service, and inject
 * fills the fields of a UserIdRequestTask instance, so tasks built outside the graph still receive
 * their dependencies.
 */
internal interface CoreComponent : TapsellModuleComponent {
    fun tapsellConfig(): CoreConfig
    fun userIdProvider(): UserIdProvider
    fun deviceInfoHelper(): DeviceInfoHelper
    fun deviceIdHelper(): DeviceIdHelper
    fun googleServicesHelper(): GoogleServicesHelper
    fun applicationInfoHelper(): ApplicationInfoHelper
    fun deviceInfoModelProvider(): DeviceInfoModelProvider
    fun workManagerInitChecker(): WorkManagerInitChecker
    fun coreLifecycle(): CoreLifecycle
    fun tapsellMoshi() : TapsellMoshi
    fun inject(task: UserIdRequestTask)
    fun tapsellStorage(): TapsellStorage
    fun taskScheduler(): TaskScheduler
    fun context(): Context
    fun logcatLogHandler(): LogHandler
    fun okhttpClient(): OkHttpClient
    fun serviceGenerator() : ServiceGenerator
    fun tapsellConfigProvider() : ConfigProvider
}
