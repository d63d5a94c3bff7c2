/*
 * Global holder for the application Context, which can be set directly or filled from the
 * launch-time AppInit.
 */
package ir.tapsell.mediation.core.di

import android.content.Context
import ir.tapsell.mediation.core.utils.common.di.InstanceHolder

object AppContextHolder : InstanceHolder<Context>() {
    var context: Context?
        get() = instance
        set(value) {
            instance = value
        }

    /**
     * Passes getThenSet a setter for instance and a fallback that reads AppInitHolder.instance,
     * which throws if that lateinit has not yet been set.
     */
    @JvmStatic
    fun get(): Context = getThenSet({ instance = it }) { AppInitHolder.instance.context }
}
