/*
 * Keeps the shared UserInfoHolder, made on first use from the storage provider.
 */
package ir.tapsell.mediation.core.user

import ir.tapsell.mediation.core.internal.TapsellStorageProvider
import ir.tapsell.mediation.core.utils.common.di.InstanceHolder

/**
 * Holds the shared UserInfoHolder; UserInfoRegistryHolder is the same role under its other name.
 */
object UserInfoRegistry : InstanceHolder<UserInfoHolder>()

object UserInfoRegistryHolder {
    /**
     * Static for Java callers. The instance is stored in UserInfoRegistry, so its instance field
     * returns the same holder after this call.
     */
    @JvmStatic
    fun getInstance(): UserInfoHolder =
        UserInfoRegistry.getThenSet({ instance = it }) { UserInfoHolder(TapsellStorageProvider.provide()) }
}
