/*
 * Wraps a ManifestMetaData built once from the given helper at construction, with a process-wide
 * slot that starts empty.
 */
package ir.tapsell.mediation.utils

import ir.tapsell.mediation.core.utils.ApplicationInfoHelper

/**
 * Reads the mediator's settings from the app's manifest meta-data.
 */
class AppManifestHelper(applicationInfoHelper: ApplicationInfoHelper) {
    val metaData = ManifestMetaData(applicationInfoHelper)
}

object AppManifestHelperSingleton {
    var instance: AppManifestHelper? = null
}
