/*
 * Holds the ads that have been loaded but not yet shown, keyed by ad id, in a concurrent map that
 * load callbacks and show paths can both reach.
 */
package ir.tapsell.mediation.billboard.ad.load

import ir.tapsell.mediation.billboard.internal.BillboardAd
import java.util.concurrent.ConcurrentHashMap

/** The ads loaded from the ad server and not yet shown, by ad id. */
internal class AdLoader {
    val pendingAds: MutableMap<String, BillboardAd> = ConcurrentHashMap()
}
