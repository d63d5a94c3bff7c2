/*
 * Holds the timing of one named activity within a session. Moshi serialises it with a generated
 * adapter, using JSON keys that match the property names.
 */
package ir.tapsell.mediation.session

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.core.utils.common.Time

@JsonClass(generateAdapter = true)
data class SessionActivity(
    @Json(name = "name") val name: String,
    @Json(name = "startTime") var startTime: Time,
    @Json(name = "originalStartTime") val originalStartTime: Time,
    @Json(name = "duration") var duration: Long
) {
    /**
     * startTime is left out, so two instances can print the same but not be equal.
     */
    override fun toString(): String =
        "SessionActivity(name='$name', originalStartTime='$originalStartTime', duration=$duration)"
}
