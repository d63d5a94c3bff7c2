/*
 * Reads the application key from the manifest through AppManifestHelper, afresh on each access; a
 * missing key throws TapsellManifestException rather than yielding null.
 */
package ir.tapsell.mediation

import ir.tapsell.mediation.utils.AppManifestHelper

/**
 * The mediator's settings from the app's manifest.
 */
class AppManifest(private val helper: AppManifestHelper) {
    /**
     * The application key (meta-data ir.tapsell.mediation.APPLICATION_KEY).
     */
    val applicationKey: String
        get() = helper.metaData.getApplicationKey()
            ?: throw TapsellManifestException("Meta-data ir.tapsell.mediation.APPLICATION_KEY is missing in the manifest")
}

object AppManifestSingleton {
    /**
     * The shared AppManifest; null until something sets it.
     */
    var instance: AppManifest? = null
}
