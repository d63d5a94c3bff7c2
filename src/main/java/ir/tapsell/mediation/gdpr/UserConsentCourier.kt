/*
 * Restores and records the host's consent choice and derives from it whether the SDK may use
 * personal data. On construction the stored choice from UserConsentStorageHolder is replayed into
 * PrivacySettingsProvider. setUserConsent registers a new choice, persists its ordinal so a later
 * construction can replay it, and then recomputes SDK consent through GdprConsentManager.
 * UserConsentCourierSingleton builds one courier lazily, which needs the core component and
 * InternalInstanceHolder.instance to be ready first.
 */
package ir.tapsell.mediation.gdpr

import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider
import ir.tapsell.mediation.core.gdpr.UserConsentStatus
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.di.CoreComponentHolder
import ir.tapsell.mediation.internal.InternalInstanceHolder
import ir.tapsell.mediation.internal.MediatorLifecycle

/**
 * Takes the user's consent from the host and tells whether ad networks may use personal data.
 */
class UserConsentCourier(
    private val manager: GdprConsentManager,
    private val coreLifecycle: CoreLifecycle,
    private val mediatorLifecycle: MediatorLifecycle,
) {
    /**
     * Runs before any setUserConsent call on this instance, so PrivacySettingsProvider already
     * holds both the user's and the SDK's consent from the stored choice when the host starts
     * asking.
     */
    init {
        // A choice made in an earlier launch still holds
        UserConsentStatus.fromInt(UserConsentStorageHolder.getInstance().status).ifSelectedByUser { consent: Boolean ->
            register(PrivacySettingsProvider.registerUserConsentStatus(consent))
        }
    }

    /**
     * Order matters: the status the provider returns is what gets stored, as an ordinal, so
     * reordering UserConsentStatus entries would make stored values read back as a different
     * status; register then derives SDK consent from that same status.
     */
    fun setUserConsent(consent: Boolean) {
        val status = PrivacySettingsProvider.registerUserConsentStatus(consent)
        UserConsentStorageHolder.getInstance().status = status.ordinal
        register(status)
        Tlog.info(LogTag.T_MEDIATOR, "User consent was set", "Status" to status)
    }

    /**
     * Whether the SDK may use personal data follows from the user's choice where consent rules apply.
     */
    private fun register(status: UserConsentStatus) =
        PrivacySettingsProvider.registerSdkConsentStatus(manager.isConsentGiven(status))
}

object UserConsentCourierSingleton {
    var instance: UserConsentCourier? = null

    /**
     * Creates the courier on first call and returns that same one afterwards.
     * InternalInstanceHolder.instance must already be set, or the !! throws NullPointerException.
     * Because instance is a public var, setting it to null makes the next call build a fresh
     * courier, which replays the stored consent again.
     */
    fun provide(): UserConsentCourier =
        instance ?: UserConsentCourier(
            GdprConsentManagerProvider.get(),
            CoreComponentHolder.coreComponent.coreLifecycle(),
            InternalInstanceHolder.instance!!,
        ).also { instance = it }
}
