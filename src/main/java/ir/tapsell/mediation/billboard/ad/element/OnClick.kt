/*
 * Describes what a click does: External carries a URL to open, and Internal carries one of the
 * actions NONE, DISMISS or MUTE.
 */
package ir.tapsell.mediation.billboard.ad.element

import com.squareup.moshi.JsonClass

/** What a click on an element does: open a URL, or an action inside the ad. */
sealed class OnClick {
    /**
     * kind is the runtime subclass's simple name, for example "External" or "Internal".
     */
    val kind: String get() = javaClass.simpleName

    @JsonClass(generateAdapter = true)
    data class External(val url: String) : OnClick()

    @JsonClass(generateAdapter = true)
    data class Internal(val action: Action) : OnClick() {
        enum class Action { NONE, DISMISS, MUTE }
    }
}
