/*
 * Lazily builds one shared DeviceInfoModelProvider from the device-info, device-id,
 * application-info and Google-services helpers plus the app context, each fetched from its own
 * holder.
 */
package ir.tapsell.mediation.core.network.model

import ir.tapsell.mediation.core.di.AppContextHolder
import ir.tapsell.mediation.core.utils.ApplicationInfoHelperHolder
import ir.tapsell.mediation.core.utils.DeviceIdHelperHolder
import ir.tapsell.mediation.core.utils.DeviceInfoHelperHolder
import ir.tapsell.mediation.core.utils.GoogleServicesHelperHolder
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class DeviceInfoModelProviderHolder : Provider<DeviceInfoModelProvider> {
    companion object {
        /**
         * Public and lateinit, so a value assigned beforehand is returned by get() instead of a
         * newly built one.
         */
        lateinit var instance: DeviceInfoModelProvider
        fun get(): DeviceInfoModelProvider {
            // Construction happens only on a call that finds instance unset, and later calls reuse
            // the same object.
            if (!::instance.isInitialized) {
                val deviceInfoHelper = DeviceInfoHelperHolder.get()
                val deviceIdHelper =
                    DeviceIdHelperHolder.get()
                val applicationInfoHelper =
                    ApplicationInfoHelperHolder.get()
                val googleServicesHelper =
                    GoogleServicesHelperHolder.get()
                val context = AppContextHolder.get()
                instance = DeviceInfoModelProvider(
                    deviceInfoHelper,
                    deviceIdHelper,
                    applicationInfoHelper,
                    googleServicesHelper,
                    context
                )
            }
            return instance
        }
    }
}
