/*
 * Models the ad's callback URLs as a sealed family whose subclass names the moment it belongs to.
 * All share tag, url, tryCount and the two report flags. As data classes, two callbacks with equal
 * fields compare and hash equal.
 */
package ir.tapsell.mediation.billboard.ad.callback

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime

/**
 * A URL the ad asks to be called at one of its moments (impression, click, closure, failure, or a
 * custom trigger), with how often to try and whether to report the outcome.
 */
sealed class Callback {
    abstract val tag: String
    abstract val url: String
    abstract val tryCount: Int
    /**
     * The success and failure flags are separate, so either outcome can be reported alone.
     */
    abstract val successReport: Boolean
    abstract val failureReport: Boolean

    @JsonClass(generateAdapter = true)
    data class Impression(
        override val tag: String, override val url: String, override val tryCount: Int,
        override val successReport: Boolean, override val failureReport: Boolean,
    ) : Callback()

    @JsonClass(generateAdapter = true)
    data class Click(
        override val tag: String, override val url: String, override val tryCount: Int,
        override val successReport: Boolean, override val failureReport: Boolean,
    ) : Callback()

    @JsonClass(generateAdapter = true)
    data class Closure(
        override val tag: String, override val url: String, override val tryCount: Int,
        override val successReport: Boolean, override val failureReport: Boolean,
    ) : Callback()

    @JsonClass(generateAdapter = true)
    data class Failure(
        override val tag: String, override val url: String, override val tryCount: Int,
        override val successReport: Boolean, override val failureReport: Boolean,
    ) : Callback()

    /**
     * Custom is the only callback with its own timing; the others are tied to their moment by
     * their class alone.
     */
    @JsonClass(generateAdapter = true)
    data class Custom(
        override val tag: String, override val url: String, override val tryCount: Int,
        override val successReport: Boolean, override val failureReport: Boolean,
        val triggerTime: TriggerTime,
    ) : Callback()
}
