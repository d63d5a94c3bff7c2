/*
 * Supplies one NetworkClient, built on the first request from the context store and cache holders
 * plus the core component's application info helper, config, Moshi instance and service generator.
 * After that, get and getInstance both return the cached client.
 */
package ir.tapsell.mediation.network

import ir.tapsell.mediation.core.utils.common.di.Provider
import ir.tapsell.mediation.di.CoreComponentHolder
import ir.tapsell.mediation.utils.ContextCacheHolder
import ir.tapsell.mediation.utils.ContextStoreHolder

object NetworkManagerProvider : Provider<NetworkClient> {
    override fun get() = getInstance()

    private var instance: NetworkClient? = null

    fun getInstance(): NetworkClient {
        // Returning the cached client means its dependencies are fetched only once.
        instance?.let { return it }
        val networkManager = NetworkClient(ContextStoreHolder.getInstance(), ContextCacheHolder.getInstance(),
                applicationInfoHelper = CoreComponentHolder.coreComponent.applicationInfoHelper(),
                config = CoreComponentHolder.coreComponent.tapsellConfig(),
                tapsellMoshi = CoreComponentHolder.coreComponent.tapsellMoshi(),
                serviceGenerator = CoreComponentHolder.coreComponent.serviceGenerator());
        instance = networkManager
        return networkManager
    }
}
