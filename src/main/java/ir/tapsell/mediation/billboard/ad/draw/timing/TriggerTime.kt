/*
 * Models when an ad action fires: after a fixed delay, relative to a tagged element's appearance,
 * disappearance or click, or relative to video playback start or completion. Each delay defaults
 * to zero milliseconds.
 */
package ir.tapsell.mediation.billboard.ad.draw.timing

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.core.utils.common.IdGenerator
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.millis

/** When something of an ad happens: after a delay, relative to an element, or to a video. */
sealed class TriggerTime {
    /**
     * Every instance gets a freshly generated id when it is built, and copy also generates a new
     * one. Because the id is declared in the body rather than in a data-class constructor, equals
     * and hashCode ignore it.
     */
    var id: String = IdGenerator.generateId()

    data class Exact(val delay: Time = millis(0L)) : TriggerTime()

    @JsonClass(generateAdapter = true)
    data class ElementRelative(
        val elementTag: String,
        val state: State,
        val delay: Time = millis(0L),
    ) : TriggerTime() {
        enum class State { APPEAR, DISAPPEAR, CLICK }
    }

    sealed class VideoRelative : TriggerTime() {
        sealed class PlaybackPosition : VideoRelative() {
            @JsonClass(generateAdapter = true)
            data class Start(val delay: Time = millis(0L)) : PlaybackPosition()
            @JsonClass(generateAdapter = true)
            data class Complete(val delay: Time = millis(0L)) : PlaybackPosition()
        }
    }
}
