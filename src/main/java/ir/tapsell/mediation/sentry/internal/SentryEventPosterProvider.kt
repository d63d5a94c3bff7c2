/*
 * Builds one SentryEnvelopeBuilder on the first call from coreComponent services and keeps it in
 * the companion, so later calls return the same builder. The device-info provider, API client and
 * config come from their holders when already set. Otherwise they are created and stored in those
 * holders, so other providers can pick up the same SentryConfig.
 */
package ir.tapsell.mediation.sentry.internal

import ir.tapsell.mediation.core.utils.common.di.Provider

internal abstract class SentryEventPosterProvider : Provider<SentryEnvelopeBuilder> {

    companion object {

        private var instance: SentryEnvelopeBuilder? = null

        fun eventPoster(): SentryEnvelopeBuilder =
            instance
                ?: SentryEnvelopeBuilder(
                    context = coreComponent.context(),
                    googleServicesHelper = coreComponent.googleServicesHelper(),
                    deviceInfoHelper = coreComponent.deviceInfoHelper(),
                    deviceInfoProvider = SentryDeviceInfoHolder.instance
                        ?: SentryDeviceInfoProvider(
                            coreComponent.context(),
                            coreComponent.deviceInfoHelper()
                        ).also { SentryDeviceInfoHolder.instance = it },
                    deviceIdHelper = coreComponent.deviceIdHelper(),
                    applicationInfoHelper = coreComponent.applicationInfoHelper(),
                    networkCourier = SentryApiClientHolder.instance
                        ?: SentryApiClient(
                            coreComponent.tapsellMoshi(),
                            coreComponent.serviceGenerator()
                        ).also { SentryApiClientHolder.instance = it },
                    config = SentryConfigHolder.instance
                        ?: SentryConfig(coreComponent.tapsellConfig())
                            .also { SentryConfigHolder.instance = it }
                ).also {
                    // Storing the builder here means every later eventPoster() call returns it
                    // without building anything.
                    instance = it
                }
    }
}
