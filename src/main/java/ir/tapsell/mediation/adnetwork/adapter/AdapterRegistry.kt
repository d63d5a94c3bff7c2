/*
 * Gathers one ad network's adapters, keyed by ad type, through for_ followed by chained withType
 * calls. The private constructor leaves for_ as the only way to create one.
 */
package ir.tapsell.mediation.adnetwork.adapter

import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.core.internal.log.Tlog

class AdapterRegistry private constructor(val adNetwork: AdNetwork.Name) {
    companion object {
        fun for_(adNetwork: AdNetwork.Name): AdapterRegistry =
            AdapterRegistry(adNetwork)
    }

    val adapters: MutableMap<AdType, Adapter> = mutableMapOf()

    fun withType(type: AdType, adapter: Adapter): AdapterRegistry {
        // An adapter whose own type differs from the given key is logged and dropped. A second
        // adapter of the same type replaces the first.
        if (type != adapter.type) {
            Tlog.error(
                LogTag.T_MEDIATOR,
                LogTag.T_ADAPTER,
                "Provided adapter in registry does not have a valid type",
                "Expected" to type,
                "Provided" to adapter.type
            )
        } else {
            adapters[type] = adapter
        }
        return this
    }
}
