/*
 * Keeps one GdprConsentManager for the process. It is built on the first get or getInstance call
 * from the core component's context, its application info helper and the shared consent storage,
 * and every later call returns that same instance.
 */
package ir.tapsell.mediation.gdpr

import ir.tapsell.mediation.core.utils.common.di.Provider
import ir.tapsell.mediation.di.CoreComponentHolder

object GdprConsentManagerProvider : Provider<GdprConsentManager> {
    override fun get() = getInstance()

    private var instance: GdprConsentManager? = null

    fun getInstance(): GdprConsentManager {
        instance?.let { return it }
        val gdprConsentManager = GdprConsentManager(CoreComponentHolder.coreComponent.context(),
                UserConsentStorageHolder.getInstance(),
                CoreComponentHolder.coreComponent.applicationInfoHelper())
        instance = gdprConsentManager
        return gdprConsentManager
    }
}
