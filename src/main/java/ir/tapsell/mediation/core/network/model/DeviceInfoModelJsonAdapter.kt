/*
 * Converts DeviceInfoModel to and from a JSON object with Moshi. The options table gives each of
 * the 31 property names a fixed position. fromJson matches each incoming name to that position,
 * fills one local per property, and builds the model once the object is closed. toJson writes the
 * same names in the same order, so its output reads back through fromJson. Only deviceOs,
 * deviceOsVersion and developmentPlatform are required, and every other property may be absent or
 * null.
 */
package ir.tapsell.mediation.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DeviceInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfoModel>() {
  /**
   * The index of a name in this list is what selectName returns, so this order must match the
   * numbered branches in fromJson. Moving or inserting a name shifts every later branch. For
   * example, "screenWidth" sits at index 20 and is handled by branch 20.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceOs", "deviceOsVersion",
      "developmentPlatform", "androidId", "appSetId", "appSetScope", "appVersionCode",
      "appVersionName", "packageName", "deviceBrand", "deviceModel", "deviceLanguage",
      "advertisingId", "limitAdTrackingEnabled", "deviceManufacturer", "deviceBoard",
      "deviceProduct", "deviceDesignName", "deviceDisplayName", "screenLayoutSize", "screenWidth",
      "screenHeight", "screenDensity", "faceBookAttributionId", "amazonFireAdvertisingId",
      "amazonFireLimitAdTracking", "bootloaderVersion", "cpuAbi", "imei", "adjustId", "gmsVersion")

  /**
   * One adapter per value type is shared by all properties of that type, and the trailing name
   * passed here is just the first property that uses it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceOs")

  /**
   * Built on the primitive Int class for the required deviceOsVersion, while the nullable Int
   * adapter below uses the boxed type so that a JSON null can come back as null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "deviceOsVersion")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "androidId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "appSetScope")

  /**
   * Long is used for appVersionCode and gmsVersion, so values beyond the Int range read and write
   * without overflow.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "appVersionCode")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "limitAdTrackingEnabled")

  /**
   * Capacity 37 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 15
   * for "DeviceInfoModel" and 1 for ")".
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DeviceInfoModel").append(')') }

  /**
   * Every local starts as null, so after the loop null means the name never appeared or, for an
   * optional property, appeared with a JSON null, and the two cases give the same model. If a name
   * appears twice, the later value overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): DeviceInfoModel {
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
      when (reader.selectName(options)) {
        // For a required property an explicit JSON null throws here through unexpectedNull, while
        // an absent key is only caught later by missingProperty when the model is built.
        0 -> deviceOs = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceOs",
            "deviceOs", reader)

        1 -> deviceOsVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "deviceOsVersion", "deviceOsVersion", reader)

        2 -> developmentPlatform = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("developmentPlatform", "developmentPlatform", reader)

        // The optional properties from here through branch 30 take whatever the nullable adapter
        // returns, so a JSON null leaves the local null and never throws.
        3 -> androidId = nullableStringAdapter.fromJson(reader)

        4 -> appSetId = nullableStringAdapter.fromJson(reader)

        5 -> appSetScope = nullableIntAdapter.fromJson(reader)

        6 -> appVersionCode = nullableLongAdapter.fromJson(reader)

        7 -> appVersionName = nullableStringAdapter.fromJson(reader)

        8 -> packageName = nullableStringAdapter.fromJson(reader)

        9 -> deviceBrand = nullableStringAdapter.fromJson(reader)

        10 -> deviceModel = nullableStringAdapter.fromJson(reader)

        11 -> deviceLanguage = nullableStringAdapter.fromJson(reader)

        12 -> advertisingId = nullableStringAdapter.fromJson(reader)

        13 -> limitAdTrackingEnabled = nullableBooleanAdapter.fromJson(reader)

        14 -> deviceManufacturer = nullableStringAdapter.fromJson(reader)

        15 -> deviceBoard = nullableStringAdapter.fromJson(reader)

        16 -> deviceProduct = nullableStringAdapter.fromJson(reader)

        17 -> deviceDesignName = nullableStringAdapter.fromJson(reader)

        18 -> deviceDisplayName = nullableStringAdapter.fromJson(reader)

        19 -> screenLayoutSize = nullableIntAdapter.fromJson(reader)

        20 -> screenWidth = nullableIntAdapter.fromJson(reader)

        21 -> screenHeight = nullableIntAdapter.fromJson(reader)

        22 -> screenDensity = nullableIntAdapter.fromJson(reader)

        23 -> faceBookAttributionId = nullableStringAdapter.fromJson(reader)

        24 -> amazonFireAdvertisingId = nullableStringAdapter.fromJson(reader)

        25 -> amazonFireLimitAdTracking = nullableIntAdapter.fromJson(reader)

        26 -> bootloaderVersion = nullableStringAdapter.fromJson(reader)

        27 -> cpuAbi = nullableStringAdapter.fromJson(reader)

        28 -> imei = nullableStringAdapter.fromJson(reader)

        29 -> adjustId = nullableStringAdapter.fromJson(reader)

        30 -> gmsVersion = nullableLongAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName has already consumed the unmatched name, and skipValue then drops its whole
          // value, nested arrays or objects included, so the next loop pass starts at a name
          // again.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so that the caller's reader is left positioned just after this
    // object.
    reader.endObject()
    // The three required properties throw missingProperty if their key never appeared; for
    // example, an object holding only deviceOs and deviceOsVersion fails on developmentPlatform.
    // All other properties pass through as read and are null when absent.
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
   * A null model is rejected rather than written as JSON null; wrapping the adapter with
   * nullSafe() handles null before this method is reached.
   */
  public override fun toJson(writer: JsonWriter, value_: DeviceInfoModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All 31 names are written in the same order as the options table, each paired with the
    // adapter for its type. Null optional values go through the nullable adapters, and the
    // writer's serializeNulls setting decides whether those entries appear in the output.
    writer.beginObject()
    writer.name("deviceOs")
    stringAdapter.toJson(writer, value_.deviceOs)
    writer.name("deviceOsVersion")
    intAdapter.toJson(writer, value_.deviceOsVersion)
    writer.name("developmentPlatform")
    stringAdapter.toJson(writer, value_.developmentPlatform)
    writer.name("androidId")
    nullableStringAdapter.toJson(writer, value_.androidId)
    writer.name("appSetId")
    nullableStringAdapter.toJson(writer, value_.appSetId)
    writer.name("appSetScope")
    nullableIntAdapter.toJson(writer, value_.appSetScope)
    writer.name("appVersionCode")
    nullableLongAdapter.toJson(writer, value_.appVersionCode)
    writer.name("appVersionName")
    nullableStringAdapter.toJson(writer, value_.appVersionName)
    writer.name("packageName")
    nullableStringAdapter.toJson(writer, value_.packageName)
    writer.name("deviceBrand")
    nullableStringAdapter.toJson(writer, value_.deviceBrand)
    writer.name("deviceModel")
    nullableStringAdapter.toJson(writer, value_.deviceModel)
    writer.name("deviceLanguage")
    nullableStringAdapter.toJson(writer, value_.deviceLanguage)
    writer.name("advertisingId")
    nullableStringAdapter.toJson(writer, value_.advertisingId)
    writer.name("limitAdTrackingEnabled")
    nullableBooleanAdapter.toJson(writer, value_.limitAdTrackingEnabled)
    writer.name("deviceManufacturer")
    nullableStringAdapter.toJson(writer, value_.deviceManufacturer)
    writer.name("deviceBoard")
    nullableStringAdapter.toJson(writer, value_.deviceBoard)
    writer.name("deviceProduct")
    nullableStringAdapter.toJson(writer, value_.deviceProduct)
    writer.name("deviceDesignName")
    nullableStringAdapter.toJson(writer, value_.deviceDesignName)
    writer.name("deviceDisplayName")
    nullableStringAdapter.toJson(writer, value_.deviceDisplayName)
    writer.name("screenLayoutSize")
    nullableIntAdapter.toJson(writer, value_.screenLayoutSize)
    writer.name("screenWidth")
    nullableIntAdapter.toJson(writer, value_.screenWidth)
    writer.name("screenHeight")
    nullableIntAdapter.toJson(writer, value_.screenHeight)
    writer.name("screenDensity")
    nullableIntAdapter.toJson(writer, value_.screenDensity)
    writer.name("faceBookAttributionId")
    nullableStringAdapter.toJson(writer, value_.faceBookAttributionId)
    writer.name("amazonFireAdvertisingId")
    nullableStringAdapter.toJson(writer, value_.amazonFireAdvertisingId)
    writer.name("amazonFireLimitAdTracking")
    nullableIntAdapter.toJson(writer, value_.amazonFireLimitAdTracking)
    writer.name("bootloaderVersion")
    nullableStringAdapter.toJson(writer, value_.bootloaderVersion)
    writer.name("cpuAbi")
    nullableStringAdapter.toJson(writer, value_.cpuAbi)
    writer.name("imei")
    nullableStringAdapter.toJson(writer, value_.imei)
    writer.name("adjustId")
    nullableStringAdapter.toJson(writer, value_.adjustId)
    writer.name("gmsVersion")
    nullableLongAdapter.toJson(writer, value_.gmsVersion)
    writer.endObject()
  }
}
