/*
 * Lazily builds one NetworkCourier from core component services and a billboard config, and caches
 * it in this object for later calls.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.core.utils.common.di.Provider

internal object BillboardApiProvider : Provider<NetworkCourier> {

    private var instance: NetworkCourier? = null

    /**
     * Lazily creates the shared [NetworkCourier] on first use
     */
    override fun provide(): NetworkCourier {
        if (instance == null) {
            instance = NetworkCourier(
                BillboardComponentHolder.coreComponent.deviceInfoModelProvider(),
                BillboardConfigHolder.instance ?: BillboardConfig(
                    BillboardComponentHolder.coreComponent.tapsellStorage(),
                    BillboardComponentHolder.coreComponent.tapsellMoshi()
                ).also {
                    BillboardConfigHolder.instance = it
                },
                BillboardComponentHolder.coreComponent.tapsellMoshi(),
                BillboardComponentHolder.coreComponent.serviceGenerator()
            )
        }
        // instance was assigned just above if it was null, so it is non-null here.
        return instance!!
    }
}
