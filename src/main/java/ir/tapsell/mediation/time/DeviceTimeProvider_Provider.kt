/*
 * Builds one DeviceTimeProvider from the clock and context held by CoreComponentHolder on the
 * first get() call, then returns that same instance on every later call.
 */
package ir.tapsell.mediation.time

import ir.tapsell.mediation.di.CoreComponentHolder
import ir.tapsell.mediation.core.utils.common.di.Provider

object DeviceTimeProvider_Provider: Provider<DeviceTimeProvider> {

    private lateinit var instance: DeviceTimeProvider

    override fun get(): DeviceTimeProvider {
        if (!::instance.isInitialized) {
            instance = DeviceTimeProvider(
                clock = CoreComponentHolder.clockComponent.clock(),
                context = CoreComponentHolder.coreComponent.context()
            )
        }
        return instance
    }
}
