package ir.tapsell.mediation.billboard.ad.load

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.ad.AdType

/** What the mediator asks billboard for: an ad of a type for a zone. */
@JsonClass(generateAdapter = true)
data class AdRequest(val type: AdType, val zoneId: String)
