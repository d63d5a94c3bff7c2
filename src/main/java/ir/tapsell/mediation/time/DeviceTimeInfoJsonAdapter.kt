/*
 * Hand-written Moshi adapter for DeviceTimeInfo. fromJson reads the whole object as a generic map
 * and picks fields by key; toJson writes the six fields in a fixed order.
 */
package ir.tapsell.mediation.time

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes DeviceTimeInfo in reports; the optional values may be null.
 */
class DeviceTimeInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceTimeInfo>() {
    /**
     * Moshi reads JSON numbers into such a map as Double, which is why the long fields are read
     * through Number.
     */
    private val values = moshi.adapter<Map<String, Any?>>(
        com.squareup.moshi.Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )

    override fun fromJson(reader: JsonReader): DeviceTimeInfo {
        val map = values.fromJson(reader) ?: throw com.squareup.moshi.JsonDataException("DeviceTimeInfo was null")
        return DeviceTimeInfo(
            (map["deviceTime"] as Number).toLong(),
            (map["bootTime"] as Number).toLong(),
            (map["ntpTime"] as? Number)?.toLong(),
            map["timezone"] as String,
            map["isAutoTime"] as? Boolean,
            map["isAutoTimeZone"] as? Boolean,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceTimeInfo?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("deviceTime").value(value_.deviceTime)
        writer.name("bootTime").value(value_.bootTime)
        // A null ntpTime or flag goes through the nullable overloads and becomes JSON null, or is
        // left out when the writer does not serialize nulls.
        writer.name("ntpTime").value(value_.ntpTime)
        writer.name("timezone").value(value_.timezone)
        writer.name("isAutoTime").value(value_.isAutoTime)
        writer.name("isAutoTimeZone").value(value_.isAutoTimeZone)
        writer.endObject()
    }
}
