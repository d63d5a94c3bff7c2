/*
 * Host platforms, plus Invalid for an unrecognised name and Unknown before any is set.
 */
package ir.tapsell.mediation.core.internal

@Suppress("EnumEntryName")
enum class Platform {
    Android,
    Unity,
    ReactNative,
    Flutter,
    Cordova,
    Invalid,
    Unknown,
    ;

    companion object
}
