package ir.tapsell.mediation.adnetwork.adapter

import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.AdNetwork.Name
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.internal.MediatorLifecycle

/**
 * AdNetworkManager provides a place to interact with, and lookup adapters and corresponding
 * adapter types
 *
 * Pre-requirements: lookups should only be made once mediatorLifecycle's initState has
 * completed, since adapters and enabled adNetworks are registered only then
 */
class AdNetworkManager(private val mediatorLifecycle: MediatorLifecycle) {
    private lateinit var enabledAdNetworks: ArrayList<Name>
    private val pendingRequests = ArrayList<Pair<AdNetworkRequest, AdNetworkRequestListener>>()
    private val adaptersByNetwork =
        mutableMapOf<AdNetwork.Name, MutableList<Adapter>>()
    private val aliases = mutableMapOf<AdNetwork.Name, String>()
    private val builtInAdapters by lazy {
        // The Tapsell (legacy), Chartboost, Yandex, AdMob, Liftoff and Unity Ads adapters wrap
        // ad SDKs that are not in this build; ad networks register theirs with register().
        mapOf<Name, Adapter>()
    }

    init {
        // Registration runs once initState is reached; lookup reads enabledAdNetworks, which stays
        // uninitialized until then.
        mediatorLifecycle.initState.wait {
            registerAdNetworks()
            updateInitializationState()
        }
    }

    /**
     * Looks up an adapter given specific adNetwork and adType
     */
    fun lookup(name: Name, type: AdType): AdapterLookupResult {
        // Resolution order: a registered adapter for the network (or MissingAdapterState if none
        // has this type), then an alias, then enabled or disabled status. A network with adapters
        // never reaches the alias check.
        adaptersByNetwork[name]?.let { adapters ->
            return adapters.find { it.type == type }?.let {
                AdapterSuccess(it)
            } ?: MissingAdapterState
        } ?: aliases[name]?.let {
            return AliasedAdapter(it)
        } ?: return if (name in enabledAdNetworks) {
            EnabledAdapterState
        } else {
            DisabledAdapterState
        }
    }

    /**
     * Adds an ad network's adapters (from its initializer) to the ones lookup finds.
     */
    fun register(registry: AdapterRegistry) {
        adaptersByNetwork.getOrPut(registry.adNetwork) { mutableListOf() }.addAll(registry.adapters.values)
    }

    fun updateInitializationState() {
        // Completing is skipped when already done, so repeated calls are no-ops.
        if (mediatorLifecycle.initState.isCompleted) {
            return
        }
        Tlog.trace(LogTag.T_MEDIATOR, "Updating adNetworks initialization state")
        // Initialization completes only when at least one network has adapters; with none
        // registered, initState stays pending.
        if (adaptersByNetwork.isNotEmpty()) {
            mediatorLifecycle.initState.complete()
        }
    }

    private fun registerAdNetworks() {
        // Every network name is marked enabled, so the disabled result can never occur after
        // registration.
        enabledAdNetworks = ArrayList(AdNetwork.Name.entries)

        // Each built-in adapter starts its network's list, replacing any earlier list for that
        // name.
        builtInAdapters.forEach { (name, adapter) ->
            adaptersByNetwork[name] = mutableListOf(adapter)
        }

        // aliases
        LIFTOFF_ALIASES.forEach { alias ->
            aliases[alias] = Name.LIFTOFF.name
        }
        // Aliases map a network name to the target network's enum name string, which is returned
        // via AliasedAdapter.
        IRONSOURCE_ALIASES.forEach { alias ->
            aliases[alias] = Name.IRON_SOURCE.name
        }
        FACEBOOK_ALIASES.forEach { alias ->
            aliases[alias] = Name.FACEBOOK.name
        }
        APPLOVIN_ALIASES.forEach { alias ->
            aliases[alias] = Name.APPLOVIN.name
        }
    }
}
