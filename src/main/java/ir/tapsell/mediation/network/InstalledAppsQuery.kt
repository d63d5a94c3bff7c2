package ir.tapsell.mediation.network

import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.appsQueryEnabled

class InstalledAppsQuery(private val networkClient: NetworkClient, private val config: CoreConfig) :
        () -> Map<String, Boolean>? {
    override fun invoke(): Map<String, Boolean>? {
        // The installation status is read on every call, even when the result will be discarded.
        val appsInstallationStatus = networkClient.applicationInfoHelper.getAppsInstallationStatus()
        // Installed apps are only reported for installs that did not come from Google Play
        return if (!networkClient.applicationInfoHelper.isAppInstalledFromGooglePlay()
                and config.appsQueryEnabled) {
            appsInstallationStatus
        } else {
            null
        }
    }
}
