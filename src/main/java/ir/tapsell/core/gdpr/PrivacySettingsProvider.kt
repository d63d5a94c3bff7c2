/*
 * Process-wide privacy state lives in this singleton: installation source, an SDK consent flag and
 * the user's consent status, each changed only through its register method.
 */
package ir.tapsell.core.gdpr

object PrivacySettingsProvider {

    var installationSource: String = ""
        private set
    var sdkConsentStatus: Boolean = true
        private set
    var userConsentStatus: UserConsentStatus = UserConsentStatus.UNKNOWN
        private set

    fun registerInstallationSource(source: String) {
        installationSource = source
    }

    fun registerSdkConsentStatus(consent: Boolean) {
        sdkConsentStatus = consent
    }

    fun registerUserConsentStatus(consent: Boolean): UserConsentStatus {
        userConsentStatus =
            if(consent) UserConsentStatus.APPROVED else UserConsentStatus.REJECTED
        return userConsentStatus
    }

    /**
     * Only APPROVED is unconditionally true; REJECTED or UNKNOWN give true for every installation
     * source except com.android.vending, where they give false.
     */
    val isUserConsentApproved get() = when(userConsentStatus) {
        UserConsentStatus.APPROVED -> true
        UserConsentStatus.REJECTED, UserConsentStatus.UNKNOWN -> installationSource != "com.android.vending"
    }
}
