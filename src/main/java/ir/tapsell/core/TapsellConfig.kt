/*
 * Typed accessors over CoreConfig, each reading one key with a fixed fallback default. Boolean and
 * Time values come straight from getBoolean and getTime. String values are parsed into AppStatus
 * or LogLevel. Internal accessors stay within the module, and the rest are public.
 */
package ir.tapsell.core

import ir.tapsell.core.internal.AppStatus
import ir.tapsell.core.internal.CoreConfig
import ir.tapsell.core.internal.log.LogLevel
import ir.tapsell.core.utils.common.Time
import ir.tapsell.core.utils.common.days

internal fun CoreConfig.getAppsQueryEnabled(): Boolean = this.getBoolean(
    key = "appsQueryEnabled",
    default = true
)

internal fun CoreConfig.getUserIdUpdateInterval(): Time = this.getTime(
    key = "userIdUpdateInterval",
    default = days(1)
)

internal fun CoreConfig.getUserIdUpdateEnabled(): Boolean = this.getBoolean(
    key = "userIdUpdateEnabled",
    default = true
)

internal fun CoreConfig.getConfigUpdateInterval(): Time = this.getTime(
    key = "configUpdateInterval",
    default = days(1)
)

/**
 * Defaults to false, so periodic config fetching stays off unless a stored config turns it on.
 */
internal fun CoreConfig.getConfigUpdateEnabled(): Boolean = this.getBoolean(
    key = "configUpdateEnabled",
    default = false
)

internal fun CoreConfig.getLogcatLogDataEnabled(): Boolean = this.getBoolean(
    key = "logcatLogDataEnabled",
    default = false
)

fun CoreConfig.getApiBaseUrl(): String = this.getString(
    key = "apiBaseUrl",
    default = "https://sdk.example/"
)

fun CoreConfig.getAppStatus(): AppStatus {
    val statusStr = this.getString(
        key = "appStatus",
        default = "ACTIVE"
    )
    // When the key is absent, the string "ACTIVE" is passed here, and AppStatus.fromString does
    // the parsing.
    return AppStatus.fromString(statusStr)
}

/**
 * A blank stored value is mapped to null and then falls back to INFO. A non-empty value that
 * matches no LogLevel constant name makes valueOf throw IllegalArgumentException.
 */
fun CoreConfig.getLogcatLogLevel(): LogLevel {
    val levelStr = this.getString(
        key = "logcatLogLevel",
        default = ""
    ).ifEmpty { null }
    return levelStr?.let { LogLevel.valueOf(it) } ?: LogLevel.INFO
}

fun CoreConfig.getConfigId(): String = this.getString(
    key = "id",
    default = "CONFIG_ID_PLACEHOLDER"
)
