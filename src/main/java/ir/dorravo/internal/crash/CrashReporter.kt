/*
 * Turns a throwable into a Sentry-style crash model and sends it to the DSN from the server
 * config. The model carries app, device, OS, user and SDK details plus up to five exceptions from
 * the throwable's cause chain. Device and memory values come from the injected helpers and
 * DeviceMetricsProvider. buildExceptionModels flattens the chain and maps each stack through
 * mapStackTrace. If gathering any of this throws an Exception, a default model is sent instead, so
 * a report still goes out.
 */
package ir.dorravo.internal.crash

import android.content.Context
import ir.dorravo.internal.ServerConfig
import ir.dorravo.internal.device.EmulatorDetector
import ir.dorravo.internal.network.NetworkCourier
import ir.dorravo.internal.sentry.model.AppModel
import ir.dorravo.internal.sentry.model.ContextModel
import ir.dorravo.internal.sentry.model.DeviceModel
import ir.dorravo.internal.sentry.model.ExceptionModel
import ir.dorravo.internal.sentry.model.FrameModel
import ir.dorravo.internal.sentry.model.ModulesModel
import ir.dorravo.internal.sentry.model.OSModel
import ir.dorravo.internal.sentry.model.SdkModel
import ir.dorravo.internal.sentry.model.SentryCrashModel
import ir.dorravo.internal.sentry.model.StackTraceModel
import ir.dorravo.internal.sentry.model.TagsModel
import ir.dorravo.internal.sentry.model.UserModel
import ir.dorravo.internal.utils.common.AdvertisingInfoProvider
import ir.dorravo.internal.utils.common.ApplicationInfoHelper
import ir.dorravo.internal.utils.common.DeviceInfoHelper
import ir.dorravo.internal.utils.common.justCall
import java.util.Locale

internal class CrashReporter(
    private val context: Context,
    private val networkCourier: NetworkCourier,
    private val applicationInfoHelper: ApplicationInfoHelper,
    private val deviceInfoHelper: DeviceInfoHelper,
    private val advertisingInfoProvider: AdvertisingInfoProvider,
    private val reportDataProvider: DeviceMetricsProvider,
    private val config: ServerConfig
) {

    fun reportCrash(
        e: Throwable,
        messageFromDeveloper: String? = null
    ) {
        // Read outside the try, so an exception here escapes reportCrash instead of falling back
        // to the default model.
        val url = config.config.sentryDSN
        val sentryModel = try {
            // Falls back to the direct cause's message, then to an empty string; the message of a
            // deeper cause is never used.
            val message = e.message ?: e.cause?.message ?: ""

            // create crash model
            val modules = ModulesModel("1.5.1")
            val sdkModel = SdkModel(
                "1.5.1",
                100500199
            )

            val appModel = AppModel(
                context.applicationContext.applicationInfo.name,
                applicationInfoHelper.getApplicationVersion(),
                applicationInfoHelper.getApplicationVersionCode(),
                packageName = context.applicationContext.packageName,
                targetSdkVersion = applicationInfoHelper.getApplicationTargetSDKVersion(),
                minSdkVersion = applicationInfoHelper.getApplicationMinSDKVersion()
            )

            // The name is upper-cased with the English locale, so it does not depend on the device
            // locale; for example "sm-a515f" becomes "SM-A515F".
            val deviceModel = DeviceModel(
                orientation = deviceInfoHelper.screenOrientation,
                model = deviceInfoHelper.deviceModel,
                name = deviceInfoHelper.deviceModel?.uppercase(Locale.ENGLISH),
                cpuArchitecture = deviceInfoHelper.getCpuAbiFromSupportedAbis(),
                manufacturer = deviceInfoHelper.deviceManufacturer,
                brand = deviceInfoHelper.deviceBrand,
                memorySize = reportDataProvider.availableMemory,
                totalMemory = reportDataProvider.totalMemory,
                lowMemory = reportDataProvider.isLowMemory,
                simulator = EmulatorDetector.isEmulator,
                screenDensity = deviceInfoHelper.screenDensity,
                screenSize = reportDataProvider.screenSize
            )

            val osModel = OSModel(
                name = "Android",
                version = deviceInfoHelper.osVersion,
                buildNumber = deviceInfoHelper.osVersionCode,
                rooted = deviceInfoHelper.isRooted
            )

            // radId is null when no advertising info is available.
            val userModel = UserModel(
                radId = advertisingInfoProvider.advertisingInfo?.advertisingId
            )

            val contextModel =
                ContextModel(sdkModel, appModel, osModel, deviceModel, userModel)


            // BuildStage's toString makes the environment the lowercase "stable".
            val tags = TagsModel(
                device = deviceInfoHelper.deviceBrand,
                name = "${context.applicationContext.packageName}",
                targetSdk = applicationInfoHelper.getApplicationTargetSDKVersion(),
                minSdk = applicationInfoHelper.getApplicationMinSDKVersion(),
                environment = BuildStage.STABLE.toString(),
                level = "error",
                osVersion = deviceInfoHelper.osVersion,
                rootedDevice = deviceInfoHelper.isRooted
            )

            val exceptionModel = buildExceptionModels(e)
            SentryCrashModel(
                message = message,
                release = "1.5.1",
                modules = modules,
                contextModel = contextModel,
                tags = tags,
                exception = exceptionModel
            )

        } catch (e: Exception) {
            // Built with its default arguments, so this report keeps none of the gathered details.
            SentryCrashModel()
        }

        // Runs for both the full model and the fallback model.
        networkCourier.sendCrashReport(url, sentryModel).justCall()
    }

    /**
     * Collects the throwable, then follows its causes and stops at five entries. For example, A
     * caused by B caused by C gives [A, B, C], while a chain of seven, or one that loops back on
     * itself, is cut off at five.
     */
    private fun buildExceptionModels(error: Throwable): List<ExceptionModel> {
        val throwables = mutableListOf<Throwable>()
        var cause: Throwable? = error
        throwables.add(error)
        while (cause?.cause != null && throwables.size < 5) {
            cause = cause.cause
            // This is non-null because the loop condition has just checked cause.cause.
            throwables.add(cause!!)
        }
        return throwables.map {
            // canonicalName is null for anonymous and local classes, which leaves type null.
            ExceptionModel(
                type = it.javaClass.canonicalName,
                value = it.message,
                stacktrace = mapStackTrace(it.stackTrace)
            )
        }
    }

    private fun mapStackTrace(stackTrace: Array<StackTraceElement>): StackTraceModel {
        // Makes one frame per stack element, in stack order; the class name fills both filename
        // and package.
        return StackTraceModel(stackTrace.map {
            FrameModel(
                filename = it.className,
                function = it.methodName,
                inApp = it.isNativeMethod,
                `package` = it.className,
                lineno = it.lineNumber,
            )
        })
    }

    internal enum class BuildStage {
        DEVELOPMENT,
        ALPHA,
        BETA,
        STABLE;

        /**
         * Lowercases the constant name with the default locale; for example STABLE gives "stable".
         */
        override fun toString(): String {
            return super.toString().lowercase(Locale.getDefault())
        }
    }
}
