/*
 * Turns the ad request body to and from JSON with Moshi. Reading matches each key against options,
 * hands the value to that property's adapter and skips unknown keys. It fails on an explicit null
 * or a missing key. Writing emits the three properties in a fixed order.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.billboard.ad.load.AdRequest
import ir.tapsell.mediation.core.network.model.DeviceInfoModel

/** Reads and writes AdRequestModel (postData, applicationId, deviceInfo); every property is required. */
internal class AdRequestModelJsonAdapter(moshi: Moshi) : JsonAdapter<AdRequestModel>() {
    /**
     * Option order is the index selectName returns, so it must match the 0, 1 and 2 branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("postData", "applicationId", "deviceInfo")
    private val postDataAdapter: JsonAdapter<AdRequest> = moshi.adapter(AdRequest::class.java, emptySet(), "postData")
    private val applicationIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "applicationId")
    private val deviceInfoAdapter: JsonAdapter<DeviceInfoModel> = moshi.adapter(DeviceInfoModel::class.java, emptySet(), "deviceInfo")

    override fun fromJson(reader: JsonReader): AdRequestModel {
        var postData: AdRequest? = null
        var applicationId: String? = null
        var deviceInfo: DeviceInfoModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and its later value wins.
            when (reader.selectName(options)) {
                0 -> postData = postDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postData", "postData", reader)
                1 -> applicationId = applicationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("applicationId", "applicationId", reader)
                2 -> deviceInfo = deviceInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceInfo", "deviceInfo", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its variable null, which throws a JsonDataException naming the
        // property.
        return AdRequestModel(
            postData ?: throw Util.missingProperty("postData", "postData", reader),
            applicationId ?: throw Util.missingProperty("applicationId", "applicationId", reader),
            deviceInfo ?: throw Util.missingProperty("deviceInfo", "deviceInfo", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AdRequestModel?) {
        // Null is refused here; wrapping the adapter with nullSafe writes JSON null instead.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("postData")
        postDataAdapter.toJson(writer, value.postData)
        writer.name("applicationId")
        applicationIdAdapter.toJson(writer, value.applicationId)
        writer.name("deviceInfo")
        deviceInfoAdapter.toJson(writer, value.deviceInfo)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AdRequestModel)"
}
