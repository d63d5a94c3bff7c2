/*
 * Supplies the mediation layer's dependencies in one of two ways. Some accessors forward to the
 * core, sentry and clock components that CoreComponentHolder holds, looking them up again on every
 * call. The others build an object on its first request and keep it in a static holder's instance
 * field, then return that stored object on later calls. Building one object can first build what
 * it needs: initializationNotifier() calls mediatorLifecycle(), and adStateHolder() builds a data
 * source and a store before the holder. So the holders fill up in dependency order on first use,
 * and anything built from core objects needs CoreComponentHolder to be filled first.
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

/**
 * Keeps no fields of its own, so every instance of this class reads and fills the same holders and
 * hands out the same cached objects.
 */
class MediatorComponentImpl : MediatorComponent {
    // Components not yet set fail the same way an uninitialized lateinit property does
    private val coreComponent: CoreComponent
        get() = CoreComponentHolder.coreComponent
            ?: throw UninitializedPropertyAccessException("lateinit property coreComponent has not been initialized")

    /**
     * Like coreComponent, this is looked up in the holder on every access, so sentry() returns
     * whatever component is set when it is called, not one captured when this object was made.
     */
    private val sentryComponent: SentryComponent
        get() = CoreComponentHolder.sentryComponent
            ?: throw UninitializedPropertyAccessException("lateinit property sentryComponent has not been initialized")

    private val clockComponent: ClockComponent
        get() = CoreComponentHolder.clockComponent
            ?: throw UninitializedPropertyAccessException("lateinit property clockComponent has not been initialized")

    /**
     * This accessor and the nine after it through coreLifecycle() pass straight to coreComponent,
     * so each of them throws UninitializedPropertyAccessException until
     * CoreComponentHolder.coreComponent is set.
     */
    override fun context(): Context {
        return coreComponent.context()
    }

    override fun tapsellMoshi(): TapsellMoshi {
        return coreComponent.tapsellMoshi()
    }

    override fun applicationInfoHelper(): ApplicationInfoHelper {
        return coreComponent.applicationInfoHelper()
    }

    override fun serviceGenerator(): ServiceGenerator {
        return coreComponent.serviceGenerator()
    }

    override fun taskScheduler(): TaskScheduler {
        return coreComponent.taskScheduler()
    }

    override fun tapsellConfig(): CoreConfig {
        return coreComponent.tapsellConfig()
    }

    override fun deviceIdHelper(): DeviceIdHelper {
        return coreComponent.deviceIdHelper()
    }

    override fun deviceInfoHelper(): DeviceInfoHelper {
        return coreComponent.deviceInfoHelper()
    }

    override fun tapsellStorage(): TapsellStorage {
        return coreComponent.tapsellStorage()
    }

    override fun coreLifecycle(): CoreLifecycle {
        return coreComponent.coreLifecycle()
    }

    /**
     * Uses clockComponent, a separate holder field, so this can throw even when the core component
     * is already set.
     */
    override fun clock(): TapsellClock {
        return clockComponent.clock()
    }

    override fun appManifest(): AppManifest {
        // The helper is checked apart from the manifest, so a helper that is already stored is
        // reused and only the missing manifest is built. Core access is needed only on the first
        // call, through applicationInfoHelper(). After the manifest is cached, this returns
        // without touching coreComponent.
        if (AppManifestSingleton.instance == null) {
            if (AppManifestHelperSingleton.instance == null) {
                AppManifestHelperSingleton.instance =
                    AppManifestHelper(applicationInfoHelper())
            }
            AppManifestSingleton.instance =
                AppManifest(AppManifestHelperSingleton.instance!!)
        }
        return AppManifestSingleton.instance!!
    }

    override fun proxyManager(): ProxyManager {
        if (ProxyManagerSingleton.instance == null) {
            // The CoreConfig taken on the first call is the one this manager keeps. Later calls
            // return the cached manager and do not fetch the config again.
            ProxyManagerSingleton.instance = ProxyManager(tapsellConfig())
        }
        return ProxyManagerSingleton.instance!!
    }

    override fun initializationNotifier(): InitializationNotifier {
        if (InitializationNotifierSingleton.instance == null) {
            InitializationNotifierSingleton.instance =
                InitializationNotifier(coreLifecycle(), mediatorLifecycle())
        }
        return InitializationNotifierSingleton.instance!!
    }

    override fun adapterProvider(): AdNetworkManager {
        if (AdNetworkManagerSingleton.instance == null) {
            AdNetworkManagerSingleton.instance = AdNetworkManager(mediatorLifecycle())
        }
        return AdNetworkManagerSingleton.instance!!
    }

    override fun sentryDataProvider(): SentryDataProvider {
        // Nothing is stored here; every call goes to SentryDataProviderFactory.provide().
        return SentryDataProviderFactory.provide()
    }

    override fun sentry(): Sentry {
        return sentryComponent.sentry()
    }

    override fun waterfallProvider(): WaterfallProvider {
        // Returns whatever BillboardManagerProvider.get() yields, typed as its WaterfallProvider
        // interface. No caching happens in this class.
        return BillboardManagerProvider.get()
    }

    override fun requestCourier(): RequestCourier {
        if (RequestCourierSingleton.instance == null) {
            // The request manager and config passed in on the first call stay inside the cached
            // courier for all later calls.
            RequestCourierSingleton.instance =
                RequestCourier(RequestManagerProvider.get(), tapsellConfig())
        }
        return RequestCourierSingleton.instance!!
    }

    override fun inject(worker: AdNetworksConfigRequestTask) {
        // Fills the worker's fields after the worker is created instead of through its
        // constructor. The config provider it receives comes from the same
        // AdNetworkServiceLocator.get() call that adNetworkConfigProvider() makes.
        with(worker) {
            networkCourier = NetworkManagerProvider.get()
            adNetworkConfigProvider = AdNetworkServiceLocator.get()
        }
    }

    override fun adNetworkConfigProvider(): AdNetworkConfigProvider {
        return AdNetworkServiceLocator.get()
    }

    override fun userConsentCourier(): UserConsentCourier {
        if (UserConsentCourierSingleton.instance == null) {
            // The consent manager, core lifecycle and mediator lifecycle are all fixed on first
            // creation. Of the three, only the core lifecycle lookup requires coreComponent to be
            // set.
            UserConsentCourierSingleton.instance =
                UserConsentCourier(
                    GdprConsentManagerProvider.get(),
                    coreLifecycle(),
                    mediatorLifecycle()
                )
        }
        return UserConsentCourierSingleton.instance!!
    }

    override fun reportManager(): ReportManager {
        return ReportProvider.get()
    }

    override fun adStateHolder(): AdStateHolder {
        // Builds the chain from the bottom up, reusing any link that is already stored. For
        // example, if a store already exists but no holder does, only the AdStateHolder is
        // created, around that existing store. If nothing exists yet, a data source, then a store,
        // then a holder are created in that order.
        return AdStateHolderSingleton.instance ?: run {
            if (RequestStateStoreSingleton.instance == null) {
                if (RequestStateDataSourceSingleton.instance == null) {
                    RequestStateDataSourceSingleton.instance = RequestStateDataSource()
                }
                RequestStateStoreSingleton.instance =
                    RequestStateStore(RequestStateDataSourceSingleton.instance!!)
            }
            AdStateHolderSingleton.instance = AdStateHolder(RequestStateStoreSingleton.instance!!)
            AdStateHolderSingleton.instance!!
        }
    }

    override fun unityCommunicator(): UnityCommunicator {
        // Calling unityGateway() may create the gateway here, so the communicator always wraps the
        // same UnityGateway that unityGateway() returns. tapsellMoshi() goes through
        // coreComponent, so the first call needs core to be set.
        if (UnityCommunicatorSingleton.instance == null) {
            UnityCommunicatorSingleton.instance =
                UnityCommunicator(unityGateway(), tapsellMoshi())
        }
        return UnityCommunicatorSingleton.instance!!
    }

    override fun mediatorLifecycle(): MediatorLifecycle {
        // Needs no other dependency, so this can be called before any component in
        // CoreComponentHolder is set.
        return InternalInstanceHolder.instance ?: run {
            InternalInstanceHolder.instance = MediatorLifecycle()
            InternalInstanceHolder.instance!!
        }
    }

    override fun unityGateway(): UnityGateway {
        // Created with no arguments and stored on first use, so it has no dependency on
        // CoreComponentHolder.
        return UnityGatewaySingleton.instance ?: run {
            UnityGatewaySingleton.instance = UnityGateway()
            UnityGatewaySingleton.instance!!
        }
    }

    override fun mediationInfoAdapter(): MediationInfoAdapter {
        // Same lazy pattern: the first call creates the adapter and stores it in
        // MediationInfoAdapterSingleton, and later calls return it.
        return MediationInfoAdapterSingleton.instance ?: run {
            MediationInfoAdapterSingleton.instance = MediationInfoAdapter()
            MediationInfoAdapterSingleton.instance!!
        }
    }

    override fun showCourier(): ShowCourier {
        if (ShowCourierSingleton.instance == null) {
            // Combines the controller from ShowControllerHolder.provide() with the core config.
            // Both are fixed when the courier is first created.
            ShowCourierSingleton.instance =
                ShowCourier(ShowControllerHolder.provide(), tapsellConfig())
        }
        return ShowCourierSingleton.instance!!
    }
}
