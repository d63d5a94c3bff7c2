/*
 * Models the outcomes of looking up an adapter for a network and ad type as a sealed family. The
 * outcome is a found adapter, an alias to another network, or one of three states with no adapter.
 * The file also holds the alias lists and the process-wide holders for AdNetworkManager and
 * MediationInfoAdapter.
 */
package ir.tapsell.mediation.adnetwork.adapter

import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.di.CoreComponentHolder
import ir.tapsell.mediation.internal.InternalInstanceHolder

/**
 * What AdNetworkManager.lookup finds for a network and ad type.
 */
sealed class AdapterLookupResult

class AdapterSuccess(val adapter: Adapter) : AdapterLookupResult()

/** The network is served through the adapter of the named network. */
class AliasedAdapter(val adNetwork: String) : AdapterLookupResult()

/** The network has adapters, none for this ad type. */
object MissingAdapterState : AdapterLookupResult()

/** The network is enabled but has no adapter in this build. */
object EnabledAdapterState : AdapterLookupResult()

object DisabledAdapterState : AdapterLookupResult()

/** Networks served through another network's adapter (mediated by it). */
val LIFTOFF_ALIASES = listOf<AdNetwork.Name>()
val IRONSOURCE_ALIASES = listOf<AdNetwork.Name>()
val FACEBOOK_ALIASES = listOf<AdNetwork.Name>()
val APPLOVIN_ALIASES = listOf<AdNetwork.Name>()

/**
 * A request waiting for its network's adapter.
 */
class AdNetworkRequest

object AdNetworkManagerSingleton {
    var instance: AdNetworkManager? = null
    val isInitialized: Boolean get() = instance != null

    /**
     * Builds the manager on the first call from InternalInstanceHolder.instance, which must be set
     * by then or the !! throws. Later calls return the same manager.
     */
    fun provide(): AdNetworkManager =
        instance ?: AdNetworkManager(InternalInstanceHolder.instance!!).also { instance = it }
}

typealias AdNetworkManagerHolder = AdNetworkManagerSingleton

object MediationInfoAdapterSingleton {
    var instance: MediationInfoAdapter? = null
}
