/*
 * Lazily creates one CrashReporter on the first get call. It is wired from the context, network
 * courier, app, device and advertising helpers, the ReportDataProvider metrics and the
 * ServerConfig singleton. That first call may therefore also build other singletons, including
 * MetrixStorage through ServerConfigProvider. Every later call returns the cached instance.
 */
package ir.dorravo.internal.crash

import ir.dorravo.internal.ServerConfigProvider
import ir.dorravo.internal.di.ContextProvider
import ir.dorravo.internal.network.NetworkCourierProvider
import ir.dorravo.internal.utils.common.AdvertisingInfoProvider_Provider
import ir.dorravo.internal.utils.common.ApplicationInfoHelper_Provider
import ir.dorravo.internal.utils.common.DeviceInfoHelper_Provider
import ir.dorravo.internal.utils.common.di.Provider

internal object CrashReporterProvider : Provider<CrashReporter> {
    private lateinit var instance: CrashReporter

    override fun get(): CrashReporter {
        if (!::instance.isInitialized) {
            instance = CrashReporter(
                context = ContextProvider.get(),
                networkCourier = NetworkCourierProvider.get(),
                applicationInfoHelper = ApplicationInfoHelper_Provider.get(),
                deviceInfoHelper = DeviceInfoHelper_Provider.get(),
                advertisingInfoProvider = AdvertisingInfoProvider_Provider.get(),
                reportDataProvider = ReportDataProvider.get(),
                config = ServerConfigProvider.get()
            )
        }
        return instance
    }
}
