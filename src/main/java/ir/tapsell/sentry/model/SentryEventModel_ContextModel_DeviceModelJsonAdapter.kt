/*
 * Converts device details between JSON objects and SentryEventModel.ContextModel.DeviceModel. The
 * JSON uses snake_case keys such as "memory_size", while the model uses camelCase properties such
 * as memorySize. fromJson bridges the two by each key's position in the options table. Five
 * adapters, built once from Moshi, split the thirteen keys by type: strings, longs, a nullable and
 * a primitive Boolean, and a nullable Int. Only simulator is required, and every other key may be
 * absent or null. toJson writes all thirteen keys back under their snake_case names.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SentryEventModel_ContextModel_DeviceModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<SentryEventModel.ContextModel.DeviceModel>() {

    /**
     * Index i here must line up with branch i in fromJson. Inserting a key in the middle shifts
     * every later index; for example, "simulator" is 9 and "screen_density" is 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "brand",
        "model",
        "family",
        "architecture",
        "manufacturer",
        "orientation",
        "memory_size",
        "free_memory",
        "low_memory",
        "simulator",
        "screen_density",
        "screen_dpi",
        "screen_resolution"
    )

    /**
     * Shared by all eight text keys, including screen_dpi, which is read as a string rather than a
     * number.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "brand"
        )

    /**
     * Boxed Long, so memory_size and free_memory may be null.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "memorySize"
        )

    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "lowMemory"
        )

    /**
     * Boolean::class.java is the primitive boolean, whose adapter does not accept null. It serves
     * only simulator, while booleanAdapter above accepts null for low_memory.
     */
    private val booleanAdapter1: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "simulator"
        )
    /**
     * Boxed Int, so screen_density may be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "screenDensity"
        )

    override fun fromJson(reader: JsonReader): SentryEventModel.ContextModel.DeviceModel {
        var brand: String? = null
        var model: String? = null
        var family: String? = null
        var architecture: String? = null
        var manufacturer: String? = null
        var orientation: String? = null
        var memorySize: Long? = null
        var freeMemory: Long? = null
        var lowMemory: Boolean? = null
        var simulator: Boolean? = null
        var screenDensity: Int? = null
        var screenDpi: String?  = null
        var screenResolution: String? = null
        reader.beginObject()
        // Keys may arrive in any order, and a repeated key keeps its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> brand = stringAdapter.fromJson(reader)
                1 -> model = stringAdapter.fromJson(reader)
                2 -> family = stringAdapter.fromJson(reader)
                3 -> architecture = stringAdapter.fromJson(reader)
                4 -> manufacturer = stringAdapter.fromJson(reader)
                5 -> orientation = stringAdapter.fromJson(reader)
                6 -> memorySize = longAdapter.fromJson(reader)
                7 -> freeMemory = longAdapter.fromJson(reader)
                8 -> lowMemory = booleanAdapter.fromJson(reader)
                // A JSON null for simulator is rejected rather than stored.
                9 -> simulator =
                    booleanAdapter1.fromJson(reader) ?: throw Util.unexpectedNull(
                        "simulator",
                        "simulator",
                        reader
                    )
                10 -> screenDensity = nullableIntAdapter.fromJson(reader)
                11 -> screenDpi = stringAdapter.fromJson(reader)
                12 -> screenResolution = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are positional and must follow the constructor's order. Example:
        // {"simulator":false,"memory_size":4096,"screen_dpi":"420"} gives simulator false,
        // memorySize 4096L, screenDpi "420" and null everywhere else. Dropping "simulator" makes
        // this throw missingProperty.
        return SentryEventModel.ContextModel.DeviceModel(
            brand,
            model,
            family,
            architecture,
            manufacturer,
            orientation,
            memorySize,
            freeMemory,
            lowMemory,
            simulator
                ?: throw Util.missingProperty("simulator", "simulator", reader),
            screenDensity,
            screenDpi,
            screenResolution
        )
    }

    override fun toJson(writer: JsonWriter, value_: SentryEventModel.ContextModel.DeviceModel?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Nullable values are passed on as null, and the writer's serializeNulls setting decides
        // whether those keys appear in the output.
        writer.beginObject()
        writer.name("brand")
        stringAdapter.toJson(writer, value_.brand)
        writer.name("model")
        stringAdapter.toJson(writer, value_.model)
        writer.name("family")
        stringAdapter.toJson(writer, value_.family)
        writer.name("architecture")
        stringAdapter.toJson(writer, value_.architecture)
        writer.name("manufacturer")
        stringAdapter.toJson(writer, value_.manufacturer)
        writer.name("orientation")
        stringAdapter.toJson(writer, value_.orientation)
        writer.name("memory_size")
        longAdapter.toJson(writer, value_.memorySize)
        writer.name("free_memory")
        longAdapter.toJson(writer, value_.freeMemory)
        writer.name("low_memory")
        booleanAdapter.toJson(writer, value_.lowMemory)
        writer.name("simulator")
        booleanAdapter1.toJson(writer, value_.simulator)
        writer.name("screen_density")
        nullableIntAdapter.toJson(writer, value_.screenDensity)
        writer.name("screen_dpi")
        stringAdapter.toJson(writer, value_.screenDpi)
        writer.name("screen_resolution")
        stringAdapter.toJson(writer, value_.screenResolution)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SentryEventModel.ContextModel.DeviceModel)"
    }
}
