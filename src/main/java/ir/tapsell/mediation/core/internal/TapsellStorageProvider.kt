/*
 * Lazily creates and caches one TapsellStorage from the shared Moshi instance and the application
 * context. It fills either holder if it is still unset.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.di.AppContextHolder
import ir.tapsell.mediation.core.di.AppInitHolder
import ir.tapsell.mediation.core.moshi.MoshiHolder
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class TapsellStorageProvider : Provider<TapsellStorage> {
    companion object {
        private var instance: TapsellStorage? = null

        fun provide(): TapsellStorage = instance ?: TapsellStorage(
            moshi = MoshiHolder.instance ?: TapsellMoshi().also {
                MoshiHolder.instance = it
            },
            context = AppContextHolder.context ?: AppInitHolder.instance!!
                .context.also {
                    AppContextHolder.context = it
                },
        ).also { instance = it }
    }
}
