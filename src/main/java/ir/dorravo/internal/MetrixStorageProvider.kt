/*
 * Lazily builds one MetrixStorage from the preferences and context providers on the first get
 * call, then returns that same instance on every later call.
 */
package ir.dorravo.internal

import ir.dorravo.internal.di.ContextProvider
import ir.dorravo.internal.utils.common.di.Provider

internal object MetrixStorageProvider : Provider<MetrixStorage> {
    private lateinit var instance: MetrixStorage

    override fun get(): MetrixStorage {
        if (!::instance.isInitialized) {
            instance = MetrixStorage(
                PreferencesProvider.get(),
                ContextProvider.get(),
            )
        }
        return instance
    }
}
