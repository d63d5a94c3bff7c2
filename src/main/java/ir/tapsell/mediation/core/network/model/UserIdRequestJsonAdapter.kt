/*
 * Moshi adapter for the single-key UserIdRequest object, which hands the nested deviceInfo object
 * to the DeviceInfoModel adapter that Moshi supplies. Reading skips unknown keys and raises
 * distinct errors for an explicit null and for a missing key. Writing refuses a null request.
 */
package ir.tapsell.mediation.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserIdRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserIdRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("deviceInfo")

    private val deviceInfoModelAdapter: JsonAdapter<DeviceInfoModel> =
            moshi.adapter(DeviceInfoModel::class.java, emptySet(), "deviceInfo")

    override fun fromJson(reader: JsonReader): UserIdRequest {
        var deviceInfo: DeviceInfoModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // The delegate consumes the nested object completely, so the loop resumes at the
                // next key of the outer object.
                0 -> deviceInfo = deviceInfoModelAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("deviceInfo", "deviceInfo", reader)
            }
        }
        reader.endObject()
        return UserIdRequest(
            deviceInfo = deviceInfo ?: throw Util.missingProperty("deviceInfo", "deviceInfo",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserIdRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("deviceInfo")
        // The inner adapter writes the entire nested object, including its own braces.
        deviceInfoModelAdapter.toJson(writer, value.deviceInfo)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserIdRequest)"
    }
}
