/*
 * Declares what the mediator's dependency graph exposes: core objects such as the context, Moshi,
 * storage, configuration, task scheduling and device helpers, next to the mediator's own couriers,
 * managers, reporting and Unity bridges. Each provision method returns an object the graph
 * supplies. inject instead fills an existing AdNetworksConfigRequestTask that the graph did not
 * construct. Extending TapsellModuleComponent lets the graph be kept as a module component.
 */
package ir.tapsell.mediation.di

import android.content.Context
import ir.tapsell.mediation.AppManifest
import ir.tapsell.mediation.AppManifestSingleton
import ir.tapsell.mediation.InitializationNotifier
import ir.tapsell.mediation.InitializationNotifierSingleton
import ir.tapsell.mediation.SentryDataProvider
import ir.tapsell.mediation.SentryDataProviderFactory
import ir.tapsell.mediation.ad.AdStateHolder
import ir.tapsell.mediation.ad.AdStateHolderSingleton
import ir.tapsell.mediation.ad.request.RequestCourier
import ir.tapsell.mediation.ad.request.RequestCourierSingleton
import ir.tapsell.mediation.ad.request.RequestManagerProvider
import ir.tapsell.mediation.ad.request.state.RequestStateDataSource
import ir.tapsell.mediation.ad.request.state.RequestStateDataSourceSingleton
import ir.tapsell.mediation.ad.request.state.RequestStateStore
import ir.tapsell.mediation.ad.request.state.RequestStateStoreSingleton
import ir.tapsell.mediation.ad.show.ShowControllerHolder
import ir.tapsell.mediation.ad.show.ShowCourier
import ir.tapsell.mediation.ad.show.ShowCourierSingleton
import ir.tapsell.mediation.ad.waterfall.BillboardManagerProvider
import ir.tapsell.mediation.ad.waterfall.WaterfallProvider
import ir.tapsell.mediation.adnetwork.adapter.AdNetworkManager
import ir.tapsell.mediation.adnetwork.adapter.AdNetworkManagerSingleton
import ir.tapsell.mediation.adnetwork.adapter.MediationInfoAdapter
import ir.tapsell.mediation.adnetwork.adapter.MediationInfoAdapterSingleton
import ir.tapsell.mediation.adnetwork.config.AdNetworkConfigProvider
import ir.tapsell.mediation.adnetwork.config.AdNetworkServiceLocator
import ir.tapsell.mediation.clock.TapsellClock
import ir.tapsell.mediation.clock.di.ClockComponent
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.network.ServiceGenerator
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.gdpr.GdprConsentManagerProvider
import ir.tapsell.mediation.gdpr.UserConsentCourier
import ir.tapsell.mediation.gdpr.UserConsentCourierSingleton
import ir.tapsell.mediation.internal.InternalInstanceHolder
import ir.tapsell.mediation.internal.MediatorLifecycle
import ir.tapsell.mediation.network.NetworkManagerProvider
import ir.tapsell.mediation.proxy.ProxyManager
import ir.tapsell.mediation.proxy.ProxyManagerSingleton
import ir.tapsell.mediation.report.ReportManager
import ir.tapsell.mediation.report.ReportProvider
import ir.tapsell.mediation.sentry.Sentry
import ir.tapsell.mediation.sentry.di.SentryComponent
import ir.tapsell.mediation.tasks.AdNetworksConfigRequestTask
import ir.tapsell.mediation.unity.UnityCommunicator
import ir.tapsell.mediation.unity.UnityCommunicatorSingleton
import ir.tapsell.mediation.unity.UnityGateway
import ir.tapsell.mediation.unity.UnityGatewaySingleton
import ir.tapsell.mediation.utils.AppManifestHelper
import ir.tapsell.mediation.utils.AppManifestHelperSingleton
import ir.tapsell.mediation.core.internal.init.TapsellModuleComponent

/**
 * The mediator's dependency graph, registered under "Mediator" by MediatorInitializer.
 */
interface MediatorComponent : TapsellModuleComponent {
    fun context(): Context
    fun tapsellMoshi(): TapsellMoshi
    fun applicationInfoHelper(): ApplicationInfoHelper
    /**
     * The ServiceGenerator builds a new Retrofit service on each call over one shared client, so
     * each caller passes its own base URL.
     */
    fun serviceGenerator(): ServiceGenerator
    /**
     * This scheduler hands every enqueue and cancel to CoreLifecycle's waitForWorkManagerInit
     * instead of calling WorkManager itself.
     */
    fun taskScheduler(): TaskScheduler
    /**
     * The same CoreConfig type that NetworkCourier reads apiBaseUrl from on each call.
     */
    fun tapsellConfig(): CoreConfig
    fun deviceIdHelper(): DeviceIdHelper
    /**
     * DeviceInfoHelper reads screen values at each call, so its answers follow the current
     * configuration.
     */
    fun deviceInfoHelper(): DeviceInfoHelper
    fun tapsellStorage(): TapsellStorage
    fun coreLifecycle(): CoreLifecycle
    fun clock(): TapsellClock
    fun appManifest(): AppManifest
    fun proxyManager(): ProxyManager
    fun initializationNotifier(): InitializationNotifier
    fun adapterProvider(): AdNetworkManager
    fun sentryDataProvider(): SentryDataProvider
    fun sentry(): Sentry
    fun waterfallProvider(): WaterfallProvider
    fun requestCourier(): RequestCourier
    /**
     * Member injection: the graph sets the injectable members of a task built elsewhere, so the
     * task must pass itself here before using any of them.
     */
    fun inject(worker: AdNetworksConfigRequestTask)
    fun adNetworkConfigProvider(): AdNetworkConfigProvider
    fun userConsentCourier(): UserConsentCourier
    fun reportManager(): ReportManager
    fun adStateHolder(): AdStateHolder
    fun unityCommunicator(): UnityCommunicator
    fun mediatorLifecycle(): MediatorLifecycle
    fun unityGateway(): UnityGateway
    fun mediationInfoAdapter(): MediationInfoAdapter
    fun showCourier(): ShowCourier
}
