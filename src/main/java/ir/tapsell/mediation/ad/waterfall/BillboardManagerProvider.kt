/*
 * Supplies one shared WaterfallProvider, built lazily from core components the first time
 * provide() finds no cached instance.
 */
package ir.tapsell.mediation.ad.waterfall

import ir.tapsell.mediation.core.utils.common.di.Provider
import ir.tapsell.mediation.di.CoreComponentHolder
import ir.tapsell.mediation.internal.InternalInstanceHolder
import ir.tapsell.mediation.network.NetworkManagerProvider

internal object BillboardManagerProvider : Provider<WaterfallProvider> {

    /**
     * Public and mutable, so assigning it replaces or clears the cached provider that later
     * provide() calls return.
     */
    var instance: WaterfallProvider? = null

    /**
     * Builds and caches only when instance is null; the !! throws if InternalInstanceHolder has no
     * instance yet.
     */
    override fun provide() = instance ?: WaterfallProvider(
        CoreComponentHolder.coreComponent.coreLifecycle(),
        NetworkManagerProvider.provide(),
        CoreComponentHolder.coreComponent.taskScheduler(),
        InternalInstanceHolder.instance!!,
        CoreComponentHolder.coreComponent.tapsellConfig(),
        CoreComponentHolder.coreComponent.tapsellStorage()
    ).also { instance = it }
}
