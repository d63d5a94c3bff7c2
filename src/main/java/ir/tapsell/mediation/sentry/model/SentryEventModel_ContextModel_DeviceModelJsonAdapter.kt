/*
 * Converts the device section of an event's context to and from a JSON object with snake_case keys
 * such as "memory_size" and "screen_dpi". fromJson matches each key against the options table by
 * index and hands the value to one of the per-type delegate adapters. It keeps each value in a
 * local variable and builds the model only once the object has closed. toJson writes all thirteen
 * keys in a fixed order through the same delegates. The only required value is "simulator"; every
 * other field may be absent and then stays null.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SentryEventModel_ContextModel_DeviceModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SentryEventModel.ContextModel.DeviceModel>() {
  /**
   * selectName returns a position in this table, and the branches in fromJson match on that
   * position. Inserting or reordering a name shifts every later branch; for example, "simulator"
   * is index 9.
   */
  @JvmField
  public val options: JsonReader.Options = JsonReader.Options.of("brand", "model", "family",
      "architecture", "manufacturer", "orientation", "memory_size", "free_memory", "low_memory",
      "simulator", "screen_density", "screen_dpi", "screen_resolution")

  /**
   * One String delegate serves all eight text fields, including screen_dpi and screen_resolution.
   */
  @JvmField
  public val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "brand")

  /**
   * Requested with the boxed Long type, so memory_size and free_memory are read into nullable Long
   * values.
   */
  @JvmField
  public val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "memorySize")

  @JvmField
  public val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "lowMemory")

  /**
   * This delegate's declared type is non-null, but fromJson still checks its result for null
   * itself and throws.
   */
  @JvmField
  public val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "simulator")

  @JvmField
  public val nullableIntegerAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "screenDensity")

  override fun toString(): String = "GeneratedJsonAdapter(SentryEventModel.ContextModel.DeviceModel)"

  /**
   * Every local starts as null, so a key that never appears leaves its field null. If a key
   * repeats, the later value overwrites the earlier one.
   */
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
    var screenDpi: String? = null
    var screenResolution: String? = null
    reader.beginObject()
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
        8 -> lowMemory = nullableBooleanAdapter.fromJson(reader)
        // A JSON null for "simulator" fails here at once with unexpectedNull. An absent key fails
        // only later, at construction, with missingProperty.
        9 -> simulator = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("simulator", "simulator", reader)
        10 -> screenDensity = nullableIntegerAdapter.fromJson(reader)
        11 -> screenDpi = stringAdapter.fromJson(reader)
        12 -> screenResolution = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader at the next key, so unknown
          // fields are ignored rather than failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"brand":"x"} reads without error, but this call then throws missingProperty
    // because "simulator" never appeared.
    return SentryEventModel.ContextModel.DeviceModel(
        brand = brand,
        model = model,
        family = family,
        architecture = architecture,
        manufacturer = manufacturer,
        orientation = orientation,
        memorySize = memorySize,
        freeMemory = freeMemory,
        lowMemory = lowMemory,
        simulator = simulator ?: throw Util.missingProperty("simulator", "simulator", reader),
        screenDensity = screenDensity,
        screenDpi = screenDpi,
        screenResolution = screenResolution
    )
  }

  /**
   * A null model is rejected with NullPointerException instead of being written as a JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: SentryEventModel.ContextModel.DeviceModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field's name is written even when its value is null. Whether a null pair actually
    // appears in the output depends on the writer's serializeNulls setting.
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
    nullableBooleanAdapter.toJson(writer, value_.lowMemory)
    writer.name("simulator")
    booleanAdapter.toJson(writer, value_.simulator)
    writer.name("screen_density")
    nullableIntegerAdapter.toJson(writer, value_.screenDensity)
    writer.name("screen_dpi")
    stringAdapter.toJson(writer, value_.screenDpi)
    writer.name("screen_resolution")
    stringAdapter.toJson(writer, value_.screenResolution)
    writer.endObject()
  }
}
