/*
 * Constant tag strings for log calls, plus a hook that maps a tag to its printed form.
 */
package ir.tapsell.mediation.core

/**
 * Tags that log items carry; transform turns a tag into the text written to logcat.
 */
object LogTag {
    /**
     * With JvmStatic and this getter name, Java calls it as the static method LogTag.T_TAPSELL().
     */
    @JvmStatic
    @get:JvmName("T_TAPSELL")
    val T_TAPSELL = "Tapsell"
    const val T_INIT = "Init"
    const val T_TASK = "Task"
    const val T_UTILS = "Utils"
    const val T_CONFIG = "Config"

    /**
     * Currently returns the tag unchanged.
     */
    fun transform(tag: String): String = tag
}
