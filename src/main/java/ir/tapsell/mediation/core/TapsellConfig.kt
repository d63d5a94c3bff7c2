/*
 * Exposes the core settings as typed, read-only extension properties on CoreConfig; each getter
 * looks up one key through getBoolean, getString or getTime on every access and supplies its own
 * default, so nothing is cached here.
 */
package ir.tapsell.mediation.core

import ir.tapsell.mediation.core.internal.AppStatus
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.log.LogLevel
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.days

val CoreConfig.appsQueryEnabled: Boolean
    get() = getBoolean("appsQueryEnabled", true)

val CoreConfig.userIdUpdateInterval: Time
    get() {
        return getTime("userIdUpdateInterval", days(1))
    }

val CoreConfig.userIdUpdateEnabled: Boolean
    get() {
        return getBoolean("userIdUpdateEnabled", true)
    }

val CoreConfig.logcatLogLevel: LogLevel
    get() = getString("logcatLogLevel", "").let {
        if (it.isEmpty()) {
            LogLevel.INFO
        } else {
            LogLevel.valueOf(it)
        }
    }

val CoreConfig.logcatLogDataEnabled: Boolean
    get() = getBoolean("logcatLogDataEnabled", false)

/**
 * The system property tapsell.mediation.apiBaseUrl replaces the built-in default (e.g. to reach a
 * local stand-in server); a value in the fetched config still wins.
 */
val CoreConfig.apiBaseUrl: String
    get() = getString("apiBaseUrl", System.getProperty("tapsell.mediation.apiBaseUrl", "https://sdk.acmeads.example/"))

val CoreConfig.appStatus: AppStatus
    get() = getString("appStatus", "ACTIVE").let(AppStatus.Companion::fromString)

val CoreConfig.configId: String
    get() = getString(
        "id", "YOUR_CONFIG_ID"
    )

/**
 * Defaults to off, unlike userIdUpdateEnabled.
 */
val CoreConfig.configUpdateEnabled get() = getBoolean("configUpdateEnabled", false)

val CoreConfig.configUpdateInterval: Time get() = getTime("configUpdateInterval", days(1))
