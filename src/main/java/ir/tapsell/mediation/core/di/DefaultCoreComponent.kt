/*
 * Builds the core object graph on demand: most getters go through a holder's getThenSet with a
 * factory that calls other getters of this component, so the first request for, say, tapsellConfig
 * also creates TapsellMoshi and TapsellStorage, and later requests reuse what the holders keep.
 * The rest defer to a holder's get or a provider's provide, leaving creation to them. The inject
 * methods fill fields on task objects instead of returning anything. Context comes from
 * AppInitHolder.instance, so every context-based helper depends on that being available at its
 * first request.
 */
package ir.tapsell.mediation.core.di

import android.content.Context
import ir.tapsell.mediation.core.TapsellLogHandler
import ir.tapsell.mediation.core.TapsellLogHandlerHolder
import ir.tapsell.mediation.core.WorkManagerInitChecker
import ir.tapsell.mediation.core.WorkManagerInitCheckerHolder
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.CoreConfigHolder
import ir.tapsell.mediation.core.internal.CoreContainer
import ir.tapsell.mediation.core.internal.CoreContainerProvider
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.CoreLifecycleHolder
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.TapsellStorageProvider
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.internal.task.TaskSchedulerProvider
import ir.tapsell.mediation.core.moshi.MoshiHolder
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.NetworkProvider
import ir.tapsell.mediation.core.network.ServiceGenerator
import ir.tapsell.mediation.core.network.ServiceGeneratorHolder
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProvider
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProviderHolder
import ir.tapsell.mediation.core.tasks.ConfigFetchTask
import ir.tapsell.mediation.core.tasks.UserIdRequestTask
import ir.tapsell.mediation.core.user.UserIdProvider
import ir.tapsell.mediation.core.user.UserIdProviderHolder
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.ApplicationInfoHelperHolder
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelperHolder
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelperHolder
import ir.tapsell.mediation.core.utils.GoogleServicesHelper
import ir.tapsell.mediation.core.utils.GoogleServicesHelperHolder
import okhttp3.OkHttpClient

class DefaultCoreComponent : CoreComponent {

    override fun applicationInfoHelper(): ApplicationInfoHelper =
        ApplicationInfoHelperHolder.getThenSet({ instance = it }) {
            // The first call here also creates the shared Context through context().
            ApplicationInfoHelper(context())
        }

    /**
     * WorkManagerInitCheckerHolder uses this same holder and factory, so both paths see one
     * Context.
     */
    override fun context(): Context =
        AppContextHolder.getThenSet({ instance = it }) {
            AppInitHolder.instance.context
        }

    override fun coreLifecycle(): CoreLifecycle =
        CoreLifecycleHolder.getThenSet({ instance = it }) {
            CoreLifecycle()
        }

    override fun deviceIdHelper(): DeviceIdHelper =
        DeviceIdHelperHolder.getThenSet({ instance = it }) {
            DeviceIdHelper(context())
        }

    override fun deviceInfoHelper(): DeviceInfoHelper =
        DeviceInfoHelperHolder.getThenSet({ instance = it }) {
            DeviceInfoHelper(context())
        }
    /**
     * No factory here; these holders construct on their own.
     */
    override fun deviceInfoModelProvider(): DeviceInfoModelProvider =
        DeviceInfoModelProviderHolder.get()
    override fun googleServicesHelper(): GoogleServicesHelper = GoogleServicesHelperHolder.get()
    /**
     * ConfigFetchTask gets both the network courier and the config container.
     */
    override fun inject(task: ConfigFetchTask) {
        task.networkCourier = NetworkProvider.get()
        task.configProvider = tapsellConfigProvider()
    }

    /**
     * This task receives only the courier, with no config container.
     */
    override fun inject(task: UserIdRequestTask) {
        task.networkCourier = NetworkProvider.get()
    }

    /**
     * The handler keeps this CoreConfig and reads its logcat settings on every onLog call rather
     * than once.
     */
    override fun logcatLogHandler(): TapsellLogHandler =
        TapsellLogHandlerHolder.getThenSet({ instance = it }) {
            TapsellLogHandler(tapsellConfig())
        }

    /**
     * Not kept in a holder here; whether a client is shared is up to HttpClientProvider.
     */
    override fun okhttpClient(): OkHttpClient = HttpClientProvider.httpClient()

    /**
     * ServiceGenerator captures the client returned at its first creation.
     */
    override fun serviceGenerator(): ServiceGenerator =
        ServiceGeneratorHolder.getThenSet({ instance = it }) {
            ServiceGenerator(okhttpClient())
        }

    override fun tapsellConfig(): CoreConfig =
        CoreConfigHolder.getThenSet({ instance = it }) {
            CoreConfig(tapsellMoshi(), tapsellStorage())
        }

    /**
     * Returns a CoreContainer, not the CoreConfig above.
     */
    override fun tapsellConfigProvider(): CoreContainer = CoreContainerProvider.provide()
    override fun tapsellMoshi(): TapsellMoshi = MoshiHolder.getThenSet({ instance = it }) {
        TapsellMoshi()
    }

    override fun tapsellStorage(): TapsellStorage = TapsellStorageProvider.provide()
    override fun taskScheduler(): TaskScheduler = TaskSchedulerProvider.get()
    override fun userIdProvider(): UserIdProvider = UserIdProviderHolder.userIdProvider
    /**
     * Delegates to the lazily built checker.
     */
    override fun workManagerInitChecker(): WorkManagerInitChecker = WorkManagerInitCheckerHolder.get()
}
