package ir.tapsell.mediation.utils

import ir.tapsell.mediation.core.utils.ApplicationInfoHelper

class ManifestMetaData(
    applicationInfoHelper: ApplicationInfoHelper
) {

    /**
     * Meta-data is read once at construction. A null bundle makes every lookup return null.
     */
    private val metaData = applicationInfoHelper.getManifestMetaData()

    /**
     * @return the application key from the manifest meta-data, or null if the key isn't found
     */
    fun getApplicationKey(): String? {
        return metaData?.getString("ir.tapsell.mediation.APPLICATION_KEY", null)
    }
}
