/*
 * Lazily builds one ServerConfig on the first get call, pulling in the SDK preferences, network
 * courier and MetrixStorage singletons, then returns that instance afterwards.
 */
package ir.dorravo.internal

import ir.dorravo.internal.network.NetworkCourierProvider
import ir.dorravo.internal.utils.common.di.Provider

internal object ServerConfigProvider : Provider<ServerConfig> {
    private lateinit var instance: ServerConfig

    override fun get(): ServerConfig {
        if (!::instance.isInitialized) {
            instance = ServerConfig(
                SdkPreferencesProvider.get(),
                NetworkCourierProvider.get(),
                MetrixStorageProvider.get(),
            )
        }
        return instance
    }
}
