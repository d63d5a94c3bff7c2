/*
 * Lazily builds a single AdLoaderHub from the billboard API courier and the ad loader, then caches
 * it in instance.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.load.AdLoader
import ir.tapsell.mediation.core.utils.common.di.Provider

internal abstract class DependencyHolder : Provider<AdLoaderHub> {
    companion object {
        lateinit var instance: AdLoaderHub

        fun resolveHub(): AdLoaderHub {
            // Once instance is set, whether here or directly, later calls return it unchanged.
            if (!::instance.isInitialized) {
                val networkCourier: NetworkCourier = BillboardApiProvider.get()
                val loader: AdLoader = AdLoaderHolder.get()

                instance = AdLoaderHub(networkCourier, loader)
            }

            return instance
        }
    }
}
