/*
 * Lists the ad network initializers the mediator starts and fixes the order in which networks
 * appear when a request's failures are reported.
 */
package ir.tapsell.mediation.internal

import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.core.internal.init.ComponentDescriptor

/**
 * The ad network components the mediator starts after itself (skipped when not in the build);
 * gdprClass names the class that asks the user for that network's consent.
 */
internal object ComponentRegistry {
    /**
     * The initializer is named by a string, so moving or renaming that class must be mirrored
     * here; the last argument names the component it starts after.
     */
    val descriptors: List<ComponentDescriptor> = listOf(
        ComponentDescriptor("Billboard", "ir.tapsell.mediation.billboard.BillboardInitializer", listOf("Mediator")),
    )
}

/**
 * The order networks are listed in when a request's failures are reported.
 */
internal object NetworkOrder {
    /**
     * Follows the declaration order of AdNetwork.Name, so reordering that enum reorders the
     * reported networks.
     */
    val networks: List<AdNetwork.Name> = AdNetwork.Name.entries
}
