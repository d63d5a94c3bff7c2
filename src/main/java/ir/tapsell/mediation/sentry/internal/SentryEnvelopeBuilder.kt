/*
 * Turns one log call into a Sentry event envelope and hands it to the network layer. The only
 * method gathers an envelope header (a random event id, a UTC timestamp and the configured key), a
 * second header built with its defaults, and an event item built from the message, the mapped
 * level, device, app and user details, tags, the caller's extra data and an exception chain. The
 * helpers and providers passed to the constructor are read on every call. Nothing is kept between
 * calls, and the three parts go to the courier together with the configured envelope URL.
 */
package ir.tapsell.mediation.sentry.internal

import android.content.Context
import android.os.Build
import ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider
import ir.tapsell.mediation.core.internal.log.LogLevel
import ir.tapsell.mediation.core.internal.platform
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.core.utils.GoogleServicesHelper
import ir.tapsell.mediation.sentry.model.Header1Model
import ir.tapsell.mediation.sentry.model.Header2Model
import ir.tapsell.mediation.sentry.model.SentryEventModel
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import retrofit2.Call

internal class SentryEnvelopeBuilder(
        private val context: Context,
        private val googleServicesHelper: GoogleServicesHelper,
        private val deviceInfoHelper: DeviceInfoHelper,
        private val deviceInfoProvider: DeviceInfoProvider,
        private val deviceIdHelper: DeviceIdHelper,
        private val applicationInfoHelper: ApplicationInfoHelper,
        private val networkCourier: NetworkCourier,
        private val config: SentryConfig
) {
    /**
     * Returns the Call from the courier rather than a result, so the caller decides when it runs.
     * A null throwable gives an event with no exception section, and data is passed through as the
     * event's extra map.
     */
    fun buildEnvelope(message: String?, level: LogLevel, data: Map<*, *>, throwable: Throwable?): Call<Unit> {
        //envelope
        val header1model = Header1Model(
                eventId = UUID.randomUUID().toString(),
                time = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date()) else Instant.now().toString(),
                dsn = config.sdkKey
        )
        val header2model = Header2Model()
        //item (sentry event)
        val loggerTag: String? = when {
            // The event message falls back in order: the explicit message, then the throwable's
            // message, then its direct cause's message, else an empty string. For example, a null
            // message with a throwable whose message is "timeout" gives "timeout".
            message != null -> message
            throwable?.message != null -> throwable.message
            throwable?.cause?.message != null -> throwable.cause?.message
            else -> ""
        }
        // TRACE has no finer Sentry level and is reported as "debug", the same as DEBUG.
        val sentryLevel = when (level) {
            LogLevel.TRACE -> "debug"
            LogLevel.DEBUG -> "debug"
            LogLevel.INFO -> "info"
            LogLevel.WARN -> "warning"
            LogLevel.ERROR -> "error"
            LogLevel.WTF -> "fatal"
        }
        // The same version string is also sent as the event's release, so the two must be changed
        // together.
        val sdk = SentryEventModel.ModulesModel("1.3.0-beta04")
        val defaultPrivacySettingsProvider = PrivacySettingsProvider
        // Both device identifiers go through takeIf on the consent flag, so without approved
        // consent they are null, while the consent status string is always sent.
        val user = SentryEventModel.UserModel(
                consentStatus = defaultPrivacySettingsProvider.userConsentStatus.toString(),
                androidId = deviceIdHelper.getAndroidId().takeIf { defaultPrivacySettingsProvider.isUserConsentApproved },
                advertisingId = googleServicesHelper.advertisingInfo?.id.takeIf { defaultPrivacySettingsProvider.isUserConsentApproved }
        )
        // This local named context shadows the constructor's Android Context, which is why the
        // tags below must reach it through this.context.
        val context = SentryEventModel.ContextModel(
                app = SentryEventModel.ContextModel.AppModel(
                        name = applicationInfoHelper.label().toString(),
                        packageName = applicationInfoHelper.packagee(),
                        versionName = applicationInfoHelper.getApplicationVersion(),
                        versionCode = applicationInfoHelper.getApplicationVersionCode(),
                        targetSdk = applicationInfoHelper.getApplicationTargetSDKVersion(),
                        minSdk = applicationInfoHelper.getApplicationMinSDKVersion()
                ),
                os = SentryEventModel.ContextModel.OsModel(
                        name = "Android",
                        version = deviceInfoHelper.getOSVersion(),
                        versionCode = deviceInfoHelper.getOSVersionCode(),
                        rooted = deviceInfoHelper.isRooted()
                ),
                device = SentryEventModel.ContextModel.DeviceModel(
                        brand = deviceInfoHelper.getDeviceBrand(),
                        model = deviceInfoHelper.getDeviceModel(),
                        family = deviceInfoHelper.getDeviceModel()?.uppercase(Locale.ENGLISH),
                        architecture = deviceInfoHelper.getProcessorArchitecture(),
                        manufacturer = deviceInfoHelper.getDeviceManufacturer(),
                        orientation = deviceInfoHelper.getScreenOrientation(),
                        memorySize = deviceInfoProvider.getTotalMemory(),
                        freeMemory = deviceInfoProvider.getAvailableMemory(),
                        lowMemory = deviceInfoProvider.getLowMemory(),
                        simulator = deviceInfoProvider.isInEmulator(),
                        screenDensity = deviceInfoHelper.getScreenDensity(),
                        null,
                        screenResolution = deviceInfoProvider.getScreenSize().let { "${it.x}*${it.y}" }
                ),
                user = user
        )
        // The tags repeat the brand, target and min SDK, level and OS version already in the
        // contexts, plus the host package name and platform name.
        val tags = SentryEventModel.TagsModel(
                deviceInfoHelper.getDeviceBrand(),
                this.context.applicationContext.packageName,
                platform().name,
                applicationInfoHelper.getApplicationTargetSDKVersion(),
                applicationInfoHelper.getApplicationMinSDKVersion(),
                sentryLevel,
                deviceInfoHelper.getOSVersion()
        )
        // Walks the cause chain into one list, the thrown exception first, for the exception
        // section of the event.
        var exceptions = throwable?.let {
            val ts = mutableListOf<Throwable>()
            ts.add(it)
            var cause = it.cause
            // Caps the list at five throwables in all, so a chain seven deep reports the outer one
            // and its first four causes. The cap also stops a cyclic cause chain from looping
            // forever.
            while (cause != null && ts.size < 5) {
                ts.add(cause!!)
                cause = cause!!.cause
            }
            SentryEventModel.ExceptionModel(ts.map {
                SentryEventModel.ExceptionModel.Item(
                        type = it.javaClass.canonicalName,
                        value = it.message,
                        module = null,
                        stacktrace = SentryEventModel.ExceptionModel.Item.StackTraceModel(
                                frames = it.stackTrace.map {
                                    // A frame is marked in-app only when its class name starts
                                    // with the mediation SDK's package prefix.
                                    SentryEventModel.ExceptionModel.Item.StackTraceModel.FrameModel(
                                            filename = it.fileName,
                                            module = it.className,
                                            inApp = it.className.startsWith("ir.tapsell.mediation"),
                                            function = it.methodName,
                                            lineNumber = it.lineNumber
                                    )
                                }
                        )
                )
            })
        }
        val item = SentryEventModel(
                platform = "android",
                level = sentryLevel,
                release = "1.3.0-beta04",
                tags = tags,
                message = loggerTag,
                modules = sdk,
                contexts = context,
                extra = data,
                exception = exceptions
        )
        // Posts to the configured envelope URL, with the two headers and the event item as
        // separate arguments to the courier.
        return networkCourier.sendPost(config.envelopeUrl, header1model, header2model, item)
    }
}
