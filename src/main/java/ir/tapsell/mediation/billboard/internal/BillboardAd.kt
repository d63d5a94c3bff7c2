/*
 * Holds a loaded ad built from the server's AdResponseModel. toBillboardAd copies the id, pages
 * and reward pages, takes the type from the request and turns missing callbacks into an empty
 * list, so callbacks is never null.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.billboard.ad.callback.Callback
import ir.tapsell.mediation.billboard.network.model.AdResponseModel

/** A loaded ad: its pages as the server sent them, which of them reward, and its callback URLs. */
internal data class BillboardAd(
    val id: String,
    val type: AdType,
    val pages: List<AdResponseModel.PageModel>,
    val rewardPages: List<String>,
    val callbacks: List<Callback>,
)

internal fun AdResponseModel.toBillboardAd(type: AdType): BillboardAd = BillboardAd(
    id = id,
    type = type,
    pages = pages,
    rewardPages = rewardPages,
    callbacks = callbacks.orEmpty(),
)
