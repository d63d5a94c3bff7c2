/*
 * Options a waterfall entry carries: Native holds autoPlay, which is off unless given, and PreRoll
 * has none.
 */
package ir.tapsell.mediation.adnetwork

import com.squareup.moshi.JsonClass

/**
 * Per-ad options sent with a waterfall entry; read polymorphically (see AdOptionsAdapterFactory).
 */
sealed class AdOptions {
    @JsonClass(generateAdapter = true)
    class Native(val autoPlay: Boolean = false) : AdOptions()

    object PreRoll : AdOptions()
}
