/*
 * Reads billboard settings that the base config class persists under its own key; the server base
 * URL is the one typed setting. BillboardConfigHolder builds the config on the first get from the
 * core component's storage and Moshi, then returns that same instance.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.core.internal.BaseConfig
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.moshi.TapsellMoshi

/**
 * Billboard's settings from its ad server, persisted under "billboard-config".
 */
internal class BillboardConfig(
    storage: TapsellStorage,
    moshi: TapsellMoshi,
) : BaseConfig("billboard-config", storage, moshi) {
    /** The system property tapsell.billboard.baseUrl replaces the built-in default (e.g. to reach a stand-in). */
    val baseUrl: String
        get() = getString("baseUrl", System.getProperty("tapsell.billboard.baseUrl", "https://billboard.acmeads.example/"))
}

/**
 * An instance assigned directly is returned as it is. Otherwise the first get builds the config,
 * so BillboardComponentHolder.coreComponent must already be set by then.
 */
internal object BillboardConfigHolder {
    var instance: BillboardConfig? = null

    fun get(): BillboardConfig = instance ?: BillboardConfig(
        BillboardComponentHolder.coreComponent.tapsellStorage(),
        BillboardComponentHolder.coreComponent.tapsellMoshi()
    ).also { instance = it }
}
