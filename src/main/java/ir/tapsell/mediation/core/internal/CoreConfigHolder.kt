/*
 * Global holder for CoreConfig, built from the shared Moshi and the storage from
 * TapsellStorageProvider.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.moshi.MoshiHolder
import ir.tapsell.mediation.core.utils.common.di.InstanceHolder

object CoreConfigHolder : InstanceHolder<CoreConfig>() {
    @JvmStatic
    fun get(): CoreConfig = getThenSet({ instance = it }) {
        CoreConfig(MoshiHolder.get(), TapsellStorageProvider.provide())
    }

    /**
     * Same result as get, under the name Java callers expect.
     */
    @JvmStatic
    fun getInstance(): CoreConfig = get()
}
