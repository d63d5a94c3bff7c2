/*
 * Keeps the consent ordinal in TapsellStorage and lazily creates the one storage wrapper the
 * courier uses. Declares the callback an ad network implements to show its own consent prompt, and
 * decides from the install source whether consent rules apply.
 */
package ir.tapsell.mediation.gdpr

import ir.tapsell.mediation.core.gdpr.UserConsentStatus
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.di.CoreComponentHolder

/**
 * The user's consent as last set, kept across launches (a UserConsentStatus ordinal).
 */
class UserConsentStorage(storage: TapsellStorage) {
    /**
     * With nothing stored yet the value reads as UNKNOWN's ordinal, so a first launch behaves as
     * if no choice was made.
     */
    private val stored = storage.storedInt("user_consent_status", UserConsentStatus.UNKNOWN.ordinal)

    /**
     * Reads and writes go straight through to the stored value on every access; this class keeps
     * no cached copy.
     */
    var status: Int
        get() = stored.get()
        set(value) = stored.set(value)
}

object UserConsentStorageHolder {
    private var instance: UserConsentStorage? = null

    fun getInstance(): UserConsentStorage =
        instance ?: UserConsentStorage(CoreComponentHolder.coreComponent.tapsellStorage()).also { instance = it }
}

/**
 * Implemented by an ad network's consent class (a descriptor's gdprClass): shows its own prompt.
 */
interface AdapterGdprListener {
    fun onRequestConsent(activity: android.app.Activity, isForce: Boolean)
}

/**
 * Whether consent rules apply: they do unless the app was installed from outside Play.
 */
class GdprEnabledInitializer(private val manager: GdprConsentManager) : () -> Boolean {
    /**
     * An exact, case-sensitive match against the Play Store installer package; any other source
     * gives false.
     */
    override fun invoke(): Boolean = ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider.installationSource == "com.android.vending"
}
