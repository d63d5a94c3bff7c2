/*
 * Builds the Billboard network's adapter registry by mapping the rewarded, interstitial, banner
 * and native types to adapters from component; app open and pre-roll get no adapter here.
 */
package ir.tapsell.mediation.billboard

import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.adnetwork.adapter.AdapterRegistry

class BillboardInitializer : AbstractBillboardInitializer() {

    override fun createAdapterRegistry(): AdapterRegistry = AdapterRegistry
            .for_(adNetwork)
            .withType(AdType.REWARDED, component.rewardedAdapter())
            .withType(AdType.INTERSTITIAL, component.interstitialAdapter())
            .withType(AdType.BANNER, component.bannerAdapter())
            .withType(AdType.NATIVE, component.nativeAdapter())

}
