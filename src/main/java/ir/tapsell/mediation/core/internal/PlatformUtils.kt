/*
 * Holds the current host Platform in a file-level variable, set from a name and read through
 * platform() and the per-platform checks; JvmName fixes the names Java callers see.
 */
@file:JvmName("PlatformKt")

package ir.tapsell.mediation.core.internal

private var currentPlatform = Platform.Unknown

fun setPlatform(value: String) {
    // Matching ignores case, so unity gives Unity; an unmatched string gives Invalid.
    currentPlatform = Platform.values().firstOrNull {
        it.name.equals(value, ignoreCase = true)
    } ?: Platform.Invalid
}

@JvmName("platform")
fun platform(): Platform = currentPlatform

@JvmName("isAndroidNative")
fun isAndroidNative(): Boolean = platform() == Platform.Android

@JvmName("isUnity")
fun isUnity(): Boolean = platform() == Platform.Unity

@JvmName("isReactNative")
fun isReactNative(): Boolean = platform() == Platform.ReactNative

@JvmName("isFlutter")
fun isFlutter(): Boolean = platform() == Platform.Flutter

@JvmName("isCordova")
fun isCordova(): Boolean = platform() == Platform.Cordova
