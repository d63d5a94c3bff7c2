/*
 * Defines the event kinds that are stored and posted: an impression, a click with its element tag,
 * a closure with a list of completion flags, and a failure with a message. Every kind carries the
 * ad id, written to JSON as suggestionId, plus a time that defaults to now() and an id that
 * defaults to a generated one. Callers therefore pass only the ad id and the kind-specific fields.
 */
package ir.tapsell.mediation.billboard.ad.event

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.core.utils.common.IdGenerator
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.now

/** Something that happened to a shown ad, stored and posted to the ad server. */
sealed class Event {
    abstract val adId: String
    abstract val time: Time
    abstract val id: String

    @JsonClass(generateAdapter = true)
    data class Impression(
        @Json(name = "suggestionId") override val adId: String,
        override val time: Time = now(),
        override val id: String = IdGenerator.generateId(),
    ) : Event()

    /**
     * elementTag follows the defaulted fields, so callers pass it by name, as EventHandler does
     * with elementTag = elementTag.
     */
    @JsonClass(generateAdapter = true)
    data class Click(
        @Json(name = "suggestionId") override val adId: String,
        override val time: Time = now(),
        override val id: String = IdGenerator.generateId(),
        val elementTag: String,
    ) : Event()

    @JsonClass(generateAdapter = true)
    data class Closure(
        @Json(name = "suggestionId") override val adId: String,
        override val time: Time = now(),
        override val id: String = IdGenerator.generateId(),
        val completionState: List<Boolean>,
    ) : Event()

    @JsonClass(generateAdapter = true)
    data class Failure(
        @Json(name = "suggestionId") override val adId: String,
        override val time: Time = now(),
        override val id: String = IdGenerator.generateId(),
        val message: String,
    ) : Event()
}
