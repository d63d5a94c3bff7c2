/*
 * Builds a DeviceInfoModel from the injected helpers and the application context on every
 * getDeviceInfo call; the provider itself keeps no state between calls. androidId and
 * advertisingId are included only while PrivacySettingsProvider reports user consent, which is
 * read at call time. Other helper values pass through as returned. deviceOs is fixed to "android",
 * and faceBookAttributionId, the amazonFire fields, imei and adjustId are always null.
 */
package ir.tapsell.mediation.core.network.model

import android.content.Context
import ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider
import ir.tapsell.mediation.core.internal.platform
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.core.utils.DeviceIdHelper
import ir.tapsell.mediation.core.utils.DeviceInfoHelper
import ir.tapsell.mediation.core.utils.GoogleServicesHelper

class DeviceInfoModelProvider(
        private val deviceInfoHelper: DeviceInfoHelper,
        private val deviceIdHelper: DeviceIdHelper,
        private val applicationInfoHelper: ApplicationInfoHelper,
        private val googleServicesHelper: GoogleServicesHelper,
        private val context : Context
) {

    fun getDeviceInfo():DeviceInfoModel{
        // Only the name of platform() is sent, and it fills the required developmentPlatform key.
        val platformName = platform().name
        val applicationPackage = context.applicationContext.packageName
        val applicationVersion = applicationInfoHelper.getApplicationVersion()
        val applicationVersionCode = applicationInfoHelper.getApplicationVersionCode()
        // takeIf runs after the ID has already been read. Without consent the value becomes null,
        // which the adapter then treats like an absent key.
        val androidId = deviceIdHelper.getAndroidId().takeIf { _ -> PrivacySettingsProvider.isUserConsentApproved }
        // If advertisingInfo is null, the safe-call chain yields null, so advertisingId is null
        // whatever the consent state.
        val advertisingId = googleServicesHelper.advertisingInfo?.id.takeIf { _ -> PrivacySettingsProvider.isUserConsentApproved }
        // This flag and the two app set values below are not gated on consent.
        val isLimitedAdvertisingEnabled = googleServicesHelper.advertisingInfo?.isLimitAdTrackingEnabled
        val appSetId:String? = googleServicesHelper.applicationSetInfo?.id
        val appSetScope:Int? = googleServicesHelper.applicationSetInfo?.scope
        val deviceLanguage = deviceInfoHelper.getDeviceLanguage()
        val deviceBrand = deviceInfoHelper.getDeviceBrand()
        val deviceModel = deviceInfoHelper.getDeviceModel()
        val deviceOsVersion = deviceInfoHelper.getOSVersionCode()
        val deviceManufacturer = deviceInfoHelper.getDeviceManufacturer()
        val cpuAbi = deviceInfoHelper.getCpuAbi()
        val deviceBoard = deviceInfoHelper.getDeviceBoard()
        val deviceProduct = deviceInfoHelper.getDeviceProductName()
        val deviceDesignName = deviceInfoHelper.getDeviceDesignName()
        val deviceDisplayName = deviceInfoHelper.getDeviceDisplayName()
        val screenDensity = deviceInfoHelper.getScreenDensity()
        // getScreenSize is read once per axis: y feeds screenHeight and x feeds screenWidth.
        val screenHeight = deviceInfoHelper.getScreenSize().y
        val screenWidth = deviceInfoHelper.getScreenSize().x
        val screenLayoutSize = deviceInfoHelper.getScreenLayoutSize()
        val bootloaderVersion = deviceInfoHelper.getBootloaderVersion()
        // This is null when mobileServiceInfo is unavailable and is written through the nullable
        // Long adapter.
        val gmsVersion: Long? = googleServicesHelper.mobileServiceInfo?.apkVersion
        // deviceOsVersion and developmentPlatform must be non-null here, because together with
        // deviceOs they are the three required JSON keys.
        return DeviceInfoModel(
                deviceOs = "android",
                deviceOsVersion  = deviceOsVersion,
                developmentPlatform = platformName,
                androidId = androidId,
                appSetId = appSetId,
                appSetScope = appSetScope,
                appVersionCode = applicationVersionCode,
                appVersionName = applicationVersion,
                packageName = applicationPackage,
                deviceBrand = deviceBrand,
                deviceModel = deviceModel,
                deviceLanguage = deviceLanguage,
                advertisingId = advertisingId,
                limitAdTrackingEnabled = isLimitedAdvertisingEnabled,
                deviceManufacturer = deviceManufacturer,
                deviceBoard = deviceBoard,
                deviceProduct = deviceProduct,
                deviceDesignName = deviceDesignName,
                deviceDisplayName = deviceDisplayName,
                screenLayoutSize = screenLayoutSize,
                screenWidth = screenWidth,
                screenHeight = screenHeight,
                screenDensity = screenDensity,
                faceBookAttributionId = null,
                amazonFireAdvertisingId = null,
                amazonFireLimitAdTracking = null,
                bootloaderVersion = bootloaderVersion,
                cpuAbi = cpuAbi,
                imei = null,
                adjustId = null,
                gmsVersion = gmsVersion
        )
    }
}
