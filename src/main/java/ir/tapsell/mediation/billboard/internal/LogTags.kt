/*
 * Holds the string constants used as the tag and category fields of billboard log lines. Several
 * names share the same value, so log output alone does not show which constant was used. The
 * top-level TAG and CATEGORY alias two of them for code that refers to them unqualified.
 */
package ir.tapsell.mediation.billboard.internal

/** Log tags of the billboard ad network. */
internal object LogTags {
    const val TAG = "Billboard"
    const val BILLBOARD = "Billboard"
    const val SUBTAG = "Ad"
    const val T_ELEMENT = "Element"
    const val animation = "Animation"
    const val animationDetail = "Animator"
    const val tag = "Billboard"
    const val billboard = "Billboard"
    const val category = "Report"
    const val event = "Event"
    const val load = "Load"
    const val show = "Show"
    const val billboardConfig = "Config"
    const val component = "Component"
}

internal const val TAG = LogTags.TAG
internal const val CATEGORY = LogTags.category
