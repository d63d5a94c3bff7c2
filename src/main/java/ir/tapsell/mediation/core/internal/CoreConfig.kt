/*
 * Core SDK configuration: a BaseConfig whose values persist under the name sdk-config.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.moshi.TapsellMoshi

class CoreConfig(
    moshi: TapsellMoshi,
    storage: TapsellStorage
) : BaseConfig("sdk-config", storage, moshi)
