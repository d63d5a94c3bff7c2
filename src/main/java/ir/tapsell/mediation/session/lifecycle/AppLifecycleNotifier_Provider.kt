/*
 * Builds one AppLifecycleNotifier on the first get call and returns that same instance afterwards,
 * so every caller shares its relays.
 */
package ir.tapsell.mediation.session.lifecycle

import ir.tapsell.mediation.core.utils.common.di.Provider

internal object AppLifecycleNotifier_Provider : Provider<AppLifecycleNotifier> {
    private lateinit var instance: AppLifecycleNotifier

    override fun get(): AppLifecycleNotifier {
        if (!::instance.isInitialized) {
            instance = AppLifecycleNotifier()
        }
        return instance
    }
}
