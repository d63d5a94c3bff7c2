/*
 * Holds one lazily built NetworkCourier in the companion object. The first call to get assembles
 * it from the device-info, core-config, Moshi and service-generator holders.
 */
package ir.tapsell.mediation.core.network

import ir.tapsell.mediation.core.internal.CoreConfigHolder
import ir.tapsell.mediation.core.moshi.MoshiHolder
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProviderHolder
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class NetworkProvider : Provider<NetworkCourier> {

    companion object {

        /**
         * Public and mutable: setting it to null makes the next get build a new courier.
         */
        var courier: NetworkCourier? = null

        // Creates the shared courier on first use
        fun get(): NetworkCourier {
            if (courier == null) {
                courier = NetworkCourier(
                    deviceInfoModelProvider = DeviceInfoModelProviderHolder.get(),
                    coreConfig = CoreConfigHolder.get(),
                    moshi = MoshiHolder.get(),
                    serviceGenerator = ServiceGeneratorHolder.getServiceGenerator()
                )
            }
            return courier!!
        }

    }

}
