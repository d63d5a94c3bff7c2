/*
 * Holds process-wide privacy state that can only be changed through the register functions;
 * isUserConsentApproved works out effective consent from the stored user choice and the
 * installation source.
 */
package ir.tapsell.mediation.core.gdpr

object PrivacySettingsProvider {
    var userConsentStatus: UserConsentStatus = UserConsentStatus.UNKNOWN
        private set

    var sdkConsentStatus: Boolean = true
        private set

    var installationSource: String = ""
        private set

    /**
     * True for APPROVED; for REJECTED or UNKNOWN the result depends only on installationSource,
     * and is true whenever it is not "com.android.vending".
     */
    val isUserConsentApproved: Boolean
        get() = when (userConsentStatus) {
            UserConsentStatus.APPROVED -> true
            UserConsentStatus.REJECTED,
            UserConsentStatus.UNKNOWN -> installationSource != "com.android.vending"
        }

    fun registerInstallationSource(source: String) {
        installationSource = source
    }

    fun registerSdkConsentStatus(consent: Boolean) {
        sdkConsentStatus = consent
    }

    fun registerUserConsentStatus(consent: Boolean): UserConsentStatus {
        userConsentStatus = if (consent) {
            UserConsentStatus.APPROVED
        } else {
            UserConsentStatus.REJECTED
        }
        return userConsentStatus
    }
}
