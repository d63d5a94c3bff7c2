/*
 * Keeps one shared TapsellMoshi, made on the first get() and returned by every later one.
 */
package ir.tapsell.mediation.core.moshi

import ir.tapsell.mediation.core.utils.common.di.InstanceHolder

object MoshiHolder : InstanceHolder<TapsellMoshi>() {
    @JvmStatic
    fun get(): TapsellMoshi = getThenSet({ instance = it }) { TapsellMoshi() }
}
