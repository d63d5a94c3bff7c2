/*
 * Converts between JSON objects and DeviceInfoModel using Moshi's streaming reader and writer over
 * 31 fixed key names. fromJson walks the object once. It maps each key through the options table
 * to an index, decodes the value into a local variable with one of six shared type adapters, and
 * builds the model only after the object closes. deviceOs, deviceOsVersion and developmentPlatform
 * are required and non-null, and every other key may be absent or null. toJson writes the same
 * keys in the same order, so the option list, the when branches and the writer calls must stay in
 * step.
 */
package ir.tapsell.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceInfoModel>() {
    /**
     * The position of a name in this list is the index selectName returns, so name n must match
     * branch n in fromJson: deviceOs is 0 and gmsVersion is 30. Inserting a name in the middle
     * shifts every later index, so new keys belong at the end with a matching new branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceOs", "deviceOsVersion",
            "developmentPlatform", "androidId", "appSetId", "appSetScope", "appVersionCode",
            "appVersionName", "packageName", "deviceBrand", "deviceModel", "deviceLanguage",
            "advertisingId", "limitAdTrackingEnabled", "deviceManufacturer", "deviceBoard",
            "deviceProduct", "deviceDesignName", "deviceDisplayName", "screenLayoutSize",
            "screenWidth", "screenHeight", "screenDensity", "faceBookAttributionId",
            "amazonFireAdvertisingId", "amazonFireLimitAdTracking", "bootloaderVersion", "cpuAbi",
            "imei", "adjustId", "gmsVersion")

    /**
     * One adapter per Kotlin type is shared by all properties of that type. The trailing string
     * names the first property that uses it, and Moshi uses it to describe a failed lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "deviceOs")

    /**
     * javaPrimitiveType requests a non-null int adapter, used only for deviceOsVersion; the
     * nullable Int fields use the boxed javaObjectType adapter below.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "deviceOsVersion")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "androidId")

    /**
     * Shared by appSetScope, the four screen fields and amazonFireLimitAdTracking, each of which
     * may be absent or null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "appSetScope")

    /**
     * Serves both appVersionCode and gmsVersion.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "appVersionCode")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "limitAdTrackingEnabled")

    /**
     * Every local starts null, so a key that never appears stays null, and a repeated key leaves
     * the later value. Required fields are checked twice: an explicit JSON null throws
     * unexpectedNull while reading, and a missing key throws missingProperty after the object
     * ends.
     */
    override fun fromJson(reader: JsonReader): DeviceInfoModel {
        var deviceOs: String? = null
        var deviceOsVersion: Int? = null
        var developmentPlatform: String? = null
        var androidId: String? = null
        var appSetId: String? = null
        var appSetScope: Int? = null
        var appVersionCode: Long? = null
        var appVersionName: String? = null
        var packageName: String? = null
        var deviceBrand: String? = null
        var deviceModel: String? = null
        var deviceLanguage: String? = null
        var advertisingId: String? = null
        var limitAdTrackingEnabled: Boolean? = null
        var deviceManufacturer: String? = null
        var deviceBoard: String? = null
        var deviceProduct: String? = null
        var deviceDesignName: String? = null
        var deviceDisplayName: String? = null
        var screenLayoutSize: Int? = null
        var screenWidth: Int? = null
        var screenHeight: Int? = null
        var screenDensity: Int? = null
        var faceBookAttributionId: String? = null
        var amazonFireAdvertisingId: String? = null
        var amazonFireLimitAdTracking: Int? = null
        var bootloaderVersion: String? = null
        var cpuAbi: String? = null
        var imei: String? = null
        var adjustId: String? = null
        var gmsVersion: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // On a match selectName consumes the name and returns its index. On a miss it returns
            // -1 and leaves the name unread.
            when (reader.selectName(options)) {
                -1 -> {
                    // skipName is needed because a miss leaves the name in place. skipValue then
                    // discards the whole value, nested objects included, so extra keys from the
                    // server do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // Example: {"deviceOs": null} reaches this elvis and fails here with the JSON
                // path, instead of waiting for the final check.
                0 -> deviceOs = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("deviceOs", "deviceOs", reader)
                1 -> deviceOsVersion = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("deviceOsVersion", "deviceOsVersion", reader)
                2 -> developmentPlatform = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("developmentPlatform", "developmentPlatform", reader)
                // From here on, a JSON null just stores null, which gives the same result as an
                // absent key.
                3 -> androidId = nullableStringAdapter.fromJson(reader)
                4 -> appSetId = nullableStringAdapter.fromJson(reader)
                5 -> {
                    appSetScope = nullableIntAdapter.fromJson(reader)
                }
                6 -> appVersionCode = nullableLongAdapter.fromJson(reader)
                7 -> appVersionName = nullableStringAdapter.fromJson(reader)
                8 -> packageName = nullableStringAdapter.fromJson(reader)
                9 -> deviceBrand = nullableStringAdapter.fromJson(reader)
                10 -> {
                    deviceModel = nullableStringAdapter.fromJson(reader)
                }
                11 -> deviceLanguage = nullableStringAdapter.fromJson(reader)
                12 -> advertisingId = nullableStringAdapter.fromJson(reader)
                13 -> limitAdTrackingEnabled = nullableBooleanAdapter.fromJson(reader)
                14 -> {
                    deviceManufacturer = nullableStringAdapter.fromJson(reader)
                }
                15 -> {
                    deviceBoard = nullableStringAdapter.fromJson(reader)
                }
                16 -> {
                    deviceProduct = nullableStringAdapter.fromJson(reader)
                }
                17 -> {
                    deviceDesignName = nullableStringAdapter.fromJson(reader)
                }
                18 -> {
                    deviceDisplayName = nullableStringAdapter.fromJson(reader)
                }
                19 -> {
                    screenLayoutSize = nullableIntAdapter.fromJson(reader)
                }
                20 -> {
                    screenWidth = nullableIntAdapter.fromJson(reader)
                }
                21 -> {
                    screenHeight = nullableIntAdapter.fromJson(reader)
                }
                22 -> {
                    screenDensity = nullableIntAdapter.fromJson(reader)
                }
                23 -> {
                    faceBookAttributionId = nullableStringAdapter.fromJson(reader)
                }
                24 -> {
                    amazonFireAdvertisingId = nullableStringAdapter.fromJson(reader)
                }
                25 -> {
                    amazonFireLimitAdTracking = nullableIntAdapter.fromJson(reader)
                }
                26 -> {
                    bootloaderVersion = nullableStringAdapter.fromJson(reader)
                }
                27 -> {
                    cpuAbi = nullableStringAdapter.fromJson(reader)
                }
                28 -> {
                    imei = nullableStringAdapter.fromJson(reader)
                }
                29 -> {
                    adjustId = nullableStringAdapter.fromJson(reader)
                }
                30 -> {
                    gmsVersion = nullableLongAdapter.fromJson(reader)
                }
            }
        }
        // endObject runs before the required-field checks, so those errors are raised only after
        // the whole object has been consumed.
        reader.endObject()
        // Example: {"deviceOs":"android","developmentPlatform":"x"} passes through the loop
        // without error, but deviceOsVersion is still null here, so missingProperty throws and
        // names that key.
        return DeviceInfoModel(
            deviceOs = deviceOs ?: throw Util.missingProperty("deviceOs", "deviceOs", reader),
            deviceOsVersion = deviceOsVersion ?: throw Util.missingProperty("deviceOsVersion",
                    "deviceOsVersion", reader),
            developmentPlatform = developmentPlatform ?: throw
                    Util.missingProperty("developmentPlatform", "developmentPlatform", reader),
            androidId = androidId,
            appSetId = appSetId,
            appSetScope = appSetScope,
            appVersionCode = appVersionCode,
            appVersionName = appVersionName,
            packageName = packageName,
            deviceBrand = deviceBrand,
            deviceModel = deviceModel,
            deviceLanguage = deviceLanguage,
            advertisingId = advertisingId,
            limitAdTrackingEnabled = limitAdTrackingEnabled,
            deviceManufacturer = deviceManufacturer,
            deviceBoard = deviceBoard,
            deviceProduct = deviceProduct,
            deviceDesignName = deviceDesignName,
            deviceDisplayName = deviceDisplayName,
            screenLayoutSize = screenLayoutSize,
            screenWidth = screenWidth,
            screenHeight = screenHeight,
            screenDensity = screenDensity,
            faceBookAttributionId = faceBookAttributionId,
            amazonFireAdvertisingId = amazonFireAdvertisingId,
            amazonFireLimitAdTracking = amazonFireLimitAdTracking,
            bootloaderVersion = bootloaderVersion,
            cpuAbi = cpuAbi,
            imei = imei,
            adjustId = adjustId,
            gmsVersion = gmsVersion
        )
    }

    /**
     * Only a present model can be written; a null model throws instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: DeviceInfoModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // All 31 names are written in options order. The nullable adapters emit JSON null for null
        // fields, and when serializeNulls is off Moshi drops such a name as well, so a model with
        // only the required fields set becomes a three-key object.
        writer.beginObject()
        writer.name("deviceOs")
        stringAdapter.toJson(writer, value.deviceOs)
        writer.name("deviceOsVersion")
        intAdapter.toJson(writer, value.deviceOsVersion)
        writer.name("developmentPlatform")
        stringAdapter.toJson(writer, value.developmentPlatform)
        writer.name("androidId")
        nullableStringAdapter.toJson(writer, value.androidId)
        writer.name("appSetId")
        nullableStringAdapter.toJson(writer, value.appSetId)
        writer.name("appSetScope")
        nullableIntAdapter.toJson(writer, value.appSetScope)
        writer.name("appVersionCode")
        nullableLongAdapter.toJson(writer, value.appVersionCode)
        writer.name("appVersionName")
        nullableStringAdapter.toJson(writer, value.appVersionName)
        writer.name("packageName")
        nullableStringAdapter.toJson(writer, value.packageName)
        writer.name("deviceBrand")
        nullableStringAdapter.toJson(writer, value.deviceBrand)
        writer.name("deviceModel")
        nullableStringAdapter.toJson(writer, value.deviceModel)
        writer.name("deviceLanguage")
        nullableStringAdapter.toJson(writer, value.deviceLanguage)
        writer.name("advertisingId")
        nullableStringAdapter.toJson(writer, value.advertisingId)
        writer.name("limitAdTrackingEnabled")
        nullableBooleanAdapter.toJson(writer, value.limitAdTrackingEnabled)
        writer.name("deviceManufacturer")
        nullableStringAdapter.toJson(writer, value.deviceManufacturer)
        writer.name("deviceBoard")
        nullableStringAdapter.toJson(writer, value.deviceBoard)
        writer.name("deviceProduct")
        nullableStringAdapter.toJson(writer, value.deviceProduct)
        writer.name("deviceDesignName")
        nullableStringAdapter.toJson(writer, value.deviceDesignName)
        writer.name("deviceDisplayName")
        nullableStringAdapter.toJson(writer, value.deviceDisplayName)
        writer.name("screenLayoutSize")
        nullableIntAdapter.toJson(writer, value.screenLayoutSize)
        writer.name("screenWidth")
        nullableIntAdapter.toJson(writer, value.screenWidth)
        writer.name("screenHeight")
        nullableIntAdapter.toJson(writer, value.screenHeight)
        writer.name("screenDensity")
        nullableIntAdapter.toJson(writer, value.screenDensity)
        writer.name("faceBookAttributionId")
        nullableStringAdapter.toJson(writer, value.faceBookAttributionId)
        writer.name("amazonFireAdvertisingId")
        nullableStringAdapter.toJson(writer, value.amazonFireAdvertisingId)
        writer.name("amazonFireLimitAdTracking")
        nullableIntAdapter.toJson(writer, value.amazonFireLimitAdTracking)
        writer.name("bootloaderVersion")
        nullableStringAdapter.toJson(writer, value.bootloaderVersion)
        writer.name("cpuAbi")
        nullableStringAdapter.toJson(writer, value.cpuAbi)
        writer.name("imei")
        nullableStringAdapter.toJson(writer, value.imei)
        writer.name("adjustId")
        nullableStringAdapter.toJson(writer, value.adjustId)
        writer.name("gmsVersion")
        nullableLongAdapter.toJson(writer, value.gmsVersion)
        writer.endObject()
    }

    /**
     * This label is returned when the adapter is printed, for example in logs; encoding does not
     * use it.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(DeviceInfoModel)"
    }
}
