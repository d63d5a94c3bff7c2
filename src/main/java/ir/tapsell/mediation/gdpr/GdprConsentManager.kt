/*
 * Decides whether ad consent counts as given, and passes consent requests on to ad-network
 * adapters. When the manager is built, it records the installer package, if there is one, with
 * PrivacySettingsProvider. requestConsent loads each registry descriptor's gdprClass by reflection
 * and calls it only when the instance is an AdapterGdprListener. isConsentGiven turns a status
 * into yes or no, and reads stored consent only when GDPR handling is on.
 */
package ir.tapsell.mediation.gdpr

import android.app.Activity
import android.content.Context
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider
import ir.tapsell.mediation.core.gdpr.UserConsentStatus
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.internal.ComponentRegistry

class GdprConsentManager internal constructor(
    private val context: Context,
    private val userConsentStorage: UserConsentStorage,
    private val applicationInfoHelper: ApplicationInfoHelper
) {
    /**
     * Computed once, on first read, by GdprEnabledInitializer; isConsentGiven is the only reader.
     */
    private val gdprEnabled by lazy(GdprEnabledInitializer(this))

    init {
        applicationInfoHelper.getInstallerPackageName()?.run {
            PrivacySettingsProvider.registerInstallationSource(this)
            Tlog.warn(LogTag.T_MEDIATOR, "Installation source: $this")
        }
    }

    fun requestConsent(activity: Activity, isForce: Boolean) {
        ComponentRegistry.descriptors.forEach {
            var adapterClass: Class<out Any>? = null
            try {
                // A class that can't be found is ignored, so adapterClass stays null and this
                // descriptor makes no call.
                adapterClass = Class.forName(it.gdprClass ?: "")
            } catch (e: ClassNotFoundException) {
            }
            var listener: AdapterGdprListener? = null
            try {
                // Prefer a constructor that takes the context, otherwise fall back to the no-arg one
                val adapterInstance = adapterClass?.constructors?.firstOrNull { it.parameterTypes.isNotEmpty() }
                        ?.newInstance(context)
                        ?: adapterClass?.newInstance()

                // An instance that is not an AdapterGdprListener becomes null; construction errors
                // are logged below and also skip the call.
                listener = adapterInstance as? AdapterGdprListener
            } catch (e: Exception) {
                Tlog.error(ir.tapsell.mediation.core.LogTag.T_TAPSELL, e)
            }
            listener?.onRequestConsent(activity, isForce)
        }
    }

    fun isConsentGiven(status: UserConsentStatus): Boolean {
        return when (status) {
            UserConsentStatus.UNKNOWN -> {
                if (gdprEnabled) {
                    fetchConsentStatus()
                } else {
                    true
                }
            }
            UserConsentStatus.APPROVED -> true
            // A rejection counts as consent only when GDPR handling is off.
            UserConsentStatus.REJECTED -> {
                !gdprEnabled
            }
        }
    }

    private fun fetchConsentStatus(): Boolean {
        Tlog.trace(LogTag.T_MEDIATOR, "fetchConsentStatus")
        // A stored status whose value is null is read as no consent.
        return UserConsentStatus.fromInt(userConsentStorage.status).value ?: false
    }
}
