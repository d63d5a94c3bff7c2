/*
 * Converts a billboard device-back-button element between JSON objects and
 * ElementModel.DeviceBackButton using Moshi. The fields hold one delegate adapter per value type
 * and an Options table that maps the twelve JSON keys to indices. fromJson reads the keys in any
 * order into local variables and records in a bit mask which defaulted properties arrived. It then
 * builds the object through either the primary constructor or a reflected defaults constructor.
 * toJson writes every property back under the same keys, so a round trip keeps wire names such as
 * bgColor and txtFontName.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.billboard.ad.Color
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.size.Size
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick
import java.lang.reflect.Constructor

class ElementModel_DeviceBackButtonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ElementModel.DeviceBackButton>() {
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ElementModel.DeviceBackButton").append(')') }

  /**
   * Order matters here: selectName returns a key's position in this list, and the branches in
   * fromJson are keyed by those positions, so inserting a name shifts every index after it.
   */
  public val options: JsonReader.Options = JsonReader.Options.of("tag", "size", "position",
      "visibility", "appearTime", "hideTime", "mandatory", "onClick", "text", "bgColor", "txtColor",
      "txtFontName")

  /**
   * Shared by tag, text and txtFontName; the callers reject any null it returns with
   * unexpectedNull.
   */
  public val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "tag")

  public val sizeAdapter: JsonAdapter<Size> = moshi.adapter(Size::class.java, emptySet(), "size")

  public val positionAdapter: JsonAdapter<Position> = moshi.adapter(Position::class.java,
      emptySet(), "position")

  public val visibilityAdapter: JsonAdapter<Visibility> = moshi.adapter(Visibility::class.java,
      emptySet(), "visibility")

  public val appearTimeAdapter: JsonAdapter<TriggerTime> = moshi.adapter(TriggerTime::class.java,
      emptySet(), "appearTime")

  public val hideTimeAdapter: JsonAdapter<TriggerTime?> = moshi.adapter(TriggerTime::class.java,
      emptySet(), "hideTime")

  public val mandatoryAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "mandatory")

  public val onClickAdapter: JsonAdapter<OnClick> = moshi.adapter(OnClick::class.java, emptySet(),
      "onClick")

  /**
   * Serves both bgColor and txtColor, and both accept null; the third argument names the property,
   * not the JSON key.
   */
  public val colorAdapter: JsonAdapter<Color.Jsonized?> = moshi.adapter(Color.Jsonized::class.java,
      emptySet(), "backgroundColor")

  /**
   * Filled on the first fromJson call that needs the defaults constructor and reused afterwards;
   * Volatile makes a stored reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<ElementModel.DeviceBackButton>? = null

  public override fun fromJson(reader: JsonReader): ElementModel.DeviceBackButton {
    var tag: String? = null
    var size: Size? = null
    var position: Position? = null
    var visibility: Visibility? = null
    var appearTime: TriggerTime? = null
    var hideTime: TriggerTime? = null
    var mandatory: Boolean? = null
    var onClick: OnClick? = null
    var text: String? = null
    var backgroundColor: Color.Jsonized? = null
    var txtColor: Color.Jsonized? = null
    var txtFontName: String? = null
    // Starts with all 32 bits set. Each of the six properties with Kotlin defaults (size,
    // position, text, bgColor, txtColor, txtFontName) clears the bit at its constructor parameter
    // index when read, so a bit still set later means use the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // tag has no default, so it touches no mask bit; if it is absent, missingProperty
          // reports it at construction.
          tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
        }
        1 -> {
          size = sizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
          // size is parameter 1, so bit 1 (value 2) is cleared; 2.inv() has every bit set except
          // that one.
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          position = positionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
              "position", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          visibility = visibilityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility",
              "visibility", reader)
        }
        4 -> {
          appearTime = appearTimeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("appearTime", "appearTime", reader)
        }
        5 -> {
          // There is no null check because hideTime is nullable, so an explicit JSON null leaves
          // it null, just as omitting the key does.
          hideTime = hideTimeAdapter.fromJson(reader)
        }
        6 -> {
          mandatory = mandatoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mandatory",
              "mandatory", reader)
        }
        7 -> {
          onClick = onClickAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onClick",
              "onClick", reader)
        }
        8 -> {
          text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          // A null color is accepted and still clears the bit, so an explicit null replaces
          // whatever default the class declares.
          backgroundColor = colorAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          txtColor = colorAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          txtFontName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("textFontName", "txtFontName", reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Every property with a default value was present, so the primary constructor can be used.
    if (mask0 == -3847) {
      // The casts hold because a cleared bit for size, position, text or txtFontName means a
      // non-null value was assigned; the mask check stands in for their null checks.
      return ElementModel.DeviceBackButton(
        tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
        size = size as Size,
        position = position as Position,
        visibility = visibility ?: throw Util.missingProperty("visibility", "visibility", reader),
        appearTime = appearTime ?: throw Util.missingProperty("appearTime", "appearTime", reader),
        hideTime = hideTime,
        mandatory = mandatory ?: throw Util.missingProperty("mandatory", "mandatory", reader),
        onClick = onClick ?: throw Util.missingProperty("onClick", "onClick", reader),
        text = text as String,
        backgroundColor = backgroundColor,
        txtColor = txtColor,
        textFontName = txtFontName as String
      )
    } else {
      // Looks up the synthetic constructor Kotlin emits for default arguments: the twelve property
      // types, followed by an Int mask and a marker parameter.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ElementModel.DeviceBackButton> =
          this.constructorRef ?:
          ElementModel.DeviceBackButton::class.java.getDeclaredConstructor(String::class.java,
          Size::class.java, Position::class.java, Visibility::class.java, TriggerTime::class.java,
          TriggerTime::class.java, Boolean::class.javaPrimitiveType, OnClick::class.java,
          String::class.java, Color.Jsonized::class.java, Color.Jsonized::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Defaulted properties that were not read are passed as null placeholders, and the
      // constructor substitutes the declared default for every parameter whose mask bit is set.
      // Required properties still throw missingProperty before the call.
      return localConstructor.newInstance(
          tag ?: throw Util.missingProperty("tag", "tag", reader),
          size,
          position,
          visibility ?: throw Util.missingProperty("visibility", "visibility", reader),
          appearTime ?: throw Util.missingProperty("appearTime", "appearTime", reader),
          hideTime,
          mandatory ?: throw Util.missingProperty("mandatory", "mandatory", reader),
          onClick ?: throw Util.missingProperty("onClick", "onClick", reader),
          text,
          backgroundColor,
          txtColor,
          txtFontName,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ElementModel.DeviceBackButton?) {
    // Only non-null values are accepted; callers needing nulls must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tag")
    stringAdapter.toJson(writer, value_.tag)
    writer.name("size")
    sizeAdapter.toJson(writer, value_.size)
    writer.name("position")
    positionAdapter.toJson(writer, value_.position)
    writer.name("visibility")
    visibilityAdapter.toJson(writer, value_.visibility)
    writer.name("appearTime")
    appearTimeAdapter.toJson(writer, value_.appearTime)
    writer.name("hideTime")
    hideTimeAdapter.toJson(writer, value_.hideTime)
    writer.name("mandatory")
    mandatoryAdapter.toJson(writer, value_.mandatory)
    writer.name("onClick")
    onClickAdapter.toJson(writer, value_.onClick)
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    // Property backgroundColor is written under bgColor and textFontName under txtFontName,
    // matching the keys fromJson reads.
    writer.name("bgColor")
    colorAdapter.toJson(writer, value_.backgroundColor)
    writer.name("txtColor")
    colorAdapter.toJson(writer, value_.txtColor)
    writer.name("txtFontName")
    stringAdapter.toJson(writer, value_.textFontName)
    writer.endObject()
  }
}
