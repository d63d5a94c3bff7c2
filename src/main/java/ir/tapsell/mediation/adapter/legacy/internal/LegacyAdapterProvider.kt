/*
 * Keeps one shared LegacyAdapter in a companion property and assembles it on the first call to
 * adapter(). It reuses any AdapterSource and UnityMoshiBridge already stored in their holders and
 * creates them only when those holders are empty. The bridge needs the Unity gateway from the
 * mediator component and Moshi from the core component, and the context also comes from the core
 * component, so ComponentHolder's components are first read during that call.
 */
package ir.tapsell.mediation.adapter.legacy.internal

import android.content.Context

import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.core.utils.common.di.Provider
import ir.tapsell.mediation.di.MediatorComponent
import ir.tapsell.mediation.unity.UnityGateway

abstract class LegacyAdapterProvider : Provider<LegacyAdapter> {
    companion object {
        /**
         * Being lateinit, reading this directly before adapter() has assigned it throws
         * UninitializedPropertyAccessException, so callers should go through adapter().
         */
        lateinit var instance: LegacyAdapter

        // Lazily builds the adapter and its dependencies on first use
        @JvmStatic
        fun adapter(): LegacyAdapter {
            // After the first successful build this check is false and the same adapter is
            // returned on every later call.
            if (!::instance.isInitialized) {
                // An AdapterSource placed in the holder by other code is reused instead of being
                // replaced.
                if (AdapterSourceHolder.instance == null)
                    AdapterSourceHolder.instance = AdapterSource()
                val source = AdapterSourceHolder.instance!!
                // The gateway and Moshi are fetched only when a bridge has to be built, so an
                // existing bridge keeps whatever it was built with.
                if (UnityMoshiBridgeHolder.instance == null) {
                    val gateway: UnityGateway = ComponentHolder.mediatorComponent.unityGateway()
                    val moshi: TapsellMoshi = ComponentHolder.coreComponent.tapsellMoshi()
                    UnityMoshiBridgeHolder.instance = UnityMoshiBridge(gateway, moshi)
                }
                val bridge = UnityMoshiBridgeHolder.instance!!
                val context: Context = ComponentHolder.coreComponent.context()
                instance = LegacyAdapter(source, bridge, context)
            }
            return instance
        }
    }
}
