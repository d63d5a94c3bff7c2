/*
 * Lazily builds the shared AdShowController, first creating any missing dependency singleton in
 * the order the dependencies need. Each holder is filled only when it reports it is not
 * initialized, so instances that were already set are reused. The request-state chain goes
 * RequestStateDataSource, then RequestStateStore, then AdStateHolder. The network chain goes
 * MediatorLifecycle, then AdNetworkManager. The inflater is built from the core component's
 * context, and ReportProvider supplies the report manager.
 */
package ir.tapsell.mediation.ad.show

import ir.tapsell.mediation.ad.AdStateHolder
import ir.tapsell.mediation.ad.AdStateHolderSingleton
import ir.tapsell.mediation.ad.request.state.RequestStateDataSource
import ir.tapsell.mediation.ad.request.state.RequestStateDataSourceSingleton
import ir.tapsell.mediation.ad.request.state.RequestStateHolder
import ir.tapsell.mediation.ad.request.state.RequestStateStore
import ir.tapsell.mediation.ad.views.ntv.NativeLayoutInflater
import ir.tapsell.mediation.ad.views.ntv.NativeLayoutInflaterHolder
import ir.tapsell.mediation.adnetwork.adapter.AdNetworkManager
import ir.tapsell.mediation.adnetwork.adapter.AdNetworkManagerSingleton
import ir.tapsell.mediation.core.utils.common.di.Provider
import ir.tapsell.mediation.di.CoreComponentHolder
import ir.tapsell.mediation.internal.InternalInstanceHolder
import ir.tapsell.mediation.internal.MediatorLifecycle
import ir.tapsell.mediation.report.ReportManager
import ir.tapsell.mediation.report.ReportProvider

internal abstract class ShowControllerHolder : Provider<AdShowController> {

    companion object {

        /**
         * Reading this before provide, or before some other assignment, throws because it is
         * lateinit.
         */
        lateinit var instance: AdShowController

        fun provide(): AdShowController {
            // Once instance is set, later calls return it without touching any of the holders
            // below.
            if (!Companion::instance.isInitialized) {
                if (!AdStateHolderSingleton.isInitialized) {
                    if (!RequestStateHolder.isInitialized) {

                        // Innermost first: the data source must exist before the store wraps it,
                        // and the store must exist before AdStateHolder is built.
                        if (!RequestStateDataSourceSingleton.isInitialized) {
                            RequestStateDataSourceSingleton.instance = RequestStateDataSource()
                        }
                        // This !! throws if the holder reports that it is initialized but holds
                        // null.
                        RequestStateHolder.instance = RequestStateStore(RequestStateDataSourceSingleton.instance!!)
                    }

                    AdStateHolderSingleton.instance = AdStateHolder(
                        RequestStateHolder.instance!!)
                }
                val stateHolder: AdStateHolder = AdStateHolderSingleton.instance!!

                // AdNetworkManager needs the lifecycle object, which is created here only when
                // InternalInstanceHolder is empty.
                if (!AdNetworkManagerSingleton.isInitialized) {
                    if (!InternalInstanceHolder.isInitialized) {
                        InternalInstanceHolder.instance = MediatorLifecycle()
                    }
                    AdNetworkManagerSingleton.instance = AdNetworkManager(InternalInstanceHolder.instance!!)
                }
                val adapterProvider: AdNetworkManager = AdNetworkManagerSingleton.instance!!

                if (!NativeLayoutInflaterHolder.isInitialized) {
                    // Reads CoreComponentHolder.coreComponent, so the core component must be
                    // available before the first provide call.
                    NativeLayoutInflaterHolder.instance = NativeLayoutInflater(CoreComponentHolder.coreComponent.context())
                }

                val nativeLayoutInflater: NativeLayoutInflater = NativeLayoutInflaterHolder.instance!!

                val reportManager: ReportManager = ReportProvider.get()

                instance = AdShowController(
                    stateHolder,
                    adapterProvider,
                    nativeLayoutInflater,
                    reportManager)
            }


            return instance
        }
    }

}
