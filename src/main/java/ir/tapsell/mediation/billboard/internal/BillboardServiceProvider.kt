/*
 * Holds one BillboardService, created lazily on the first read of service from the core
 * component's context and the loader, timing and factory taken from their providers; later reads
 * return that same instance.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.core.utils.common.di.Provider

internal abstract class BillboardServiceProvider : Provider {
    companion object {
        private lateinit var instance: BillboardService

        val service: BillboardService
            get() {
                if (!::instance.isInitialized) {
                    val context = CoreComponentHolder.coreComponent.context()
                    val loader = AdLoaderProvider.loader
                    val timing = TimingProvider.timing
                    val factory = ElementFactoryProvider.factory
                    instance = BillboardService(context, loader, timing, factory)
                }
                return instance
            }
    }
}
