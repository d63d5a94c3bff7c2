/*
 * Converts an ElementModel.Progress to and from a JSON object through Moshi, handing each property
 * to a per-type adapter obtained from the Moshi instance at construction. fromJson reads keys in
 * any order into local variables, rejects explicit nulls for non-nullable properties, and records
 * in a bit mask which defaultable properties it saw. If all four defaultable keys appeared, it
 * calls the primary constructor directly. Otherwise it looks up the defaults-aware constructor by
 * reflection, caches it, and passes the mask so that omitted properties receive their declared
 * defaults. toJson writes every property in a fixed order and refuses a null root value.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.billboard.ad.Color
import ir.tapsell.mediation.billboard.ad.draw.animation.Animation
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.size.Size
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "unused", "FunctionName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
class ElementModel_ProgressJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ElementModel.Progress>() {
  /**
   * A name's position in this list is the index that selectName returns in fromJson, so reordering
   * these names means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "size", "position",
      "visibility", "appearTime", "hideTime", "mandatory", "onClick", "appearAnimations",
      "progressColor", "trackColor", "indeterminate", "horizontal", "fill")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "tag")

  private val sizeAdapter: JsonAdapter<Size> = moshi.adapter(Size::class.java, emptySet(),
      "size")

  private val positionAdapter: JsonAdapter<Position> = moshi.adapter(Position::class.java,
      emptySet(), "position")

  private val visibilityAdapter: JsonAdapter<Visibility> =
      moshi.adapter(Visibility::class.java, emptySet(), "visibility")

  private val appearTimeAdapter: JsonAdapter<TriggerTime> = moshi.adapter(TriggerTime::class.java,
      emptySet(), "appearTime")

  /**
   * This uses the same TriggerTime type as appearTime but is declared nullable, because hideTime
   * is the only trigger property that may be null.
   */
  private val hideTimeAdapter: JsonAdapter<TriggerTime?> = moshi.adapter(TriggerTime::class.java,
      emptySet(), "hideTime")

  /**
   * It is backed by the primitive boolean type, so a JSON null cannot become a value. It is shared
   * by mandatory, indeterminate and horizontal, and each of them throws on null in fromJson.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "mandatory")

  private val onClickAdapter: JsonAdapter<OnClick> = moshi.adapter(OnClick::class.java,
      emptySet(), "onClick")

  private val appearAnimationsAdapter: JsonAdapter<List<Animation>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Animation::class.java),
      emptySet(), "appearAnimations")

  /**
   * progressColor and trackColor share this adapter, and its nullable type lets either color be
   * read or written as null without error.
   */
  private val colorAdapter: JsonAdapter<Color.Jsonized?> = moshi.adapter(Color.Jsonized::class.java,
      emptySet(), "progressColor")

  /**
   * This uses the boxed Boolean so that fill can be null, unlike the primitive adapter used for
   * the other flags.
   */
  private val fillAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "fill")

  // Cached constructor that takes a bit mask of the parameters left to their default values.
  @Volatile
  private var constructorRef: Constructor<ElementModel.Progress>? = null

  override fun fromJson(reader: JsonReader): ElementModel.Progress {
    var tag: String? = null
    var size: Size? = null
    var position: Position? = null
    var visibility: Visibility? = null
    var appearTime: TriggerTime? = null
    var hideTime: TriggerTime? = null
    var mandatory: Boolean? = null
    var onClick: OnClick? = null
    var appearAnimations: List<Animation>? = null
    var progressColor: Color.Jsonized? = null
    var trackColor: Color.Jsonized? = null
    var indeterminate: Boolean = false
    var horizontal: Boolean = false
    var fill: Boolean? = null
    // The mask starts with every bit set. Each bit cleared below marks a defaultable property
    // whose key was read, at the bit position equal to its constructor parameter index: 8 for
    // appearAnimations, 11 for indeterminate, 12 for horizontal and 13 for fill.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Non-nullable properties throw as soon as the JSON holds an explicit null, while the
        // object is still being read. A key that is missing altogether is only detected after
        // endObject.
        0 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag",
            reader)
        1 -> size = sizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
            reader)
        2 -> position = positionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
            "position", reader)
        3 -> visibility = visibilityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility",
            "visibility", reader)
        4 -> appearTime = appearTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appearTime",
            "appearTime", reader)
        // hideTime accepts null and clears no mask bit, so an absent key and an explicit null both
        // leave it null.
        5 -> hideTime = hideTimeAdapter.fromJson(reader)
        6 -> mandatory =
            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mandatory", "mandatory",
            reader)
        7 -> onClick =
            onClickAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onClick", "onClick", reader)
        8 -> {
          appearAnimations = appearAnimationsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("appearAnimations", "appearAnimations", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> progressColor = colorAdapter.fromJson(reader)
        10 -> trackColor = colorAdapter.fromJson(reader)
        11 -> {
          indeterminate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("indeterminate",
              "indeterminate", reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          horizontal = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("horizontal",
              "horizontal", reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          // fill clears its bit even when the value read is null, so an explicit null is passed to
          // the constructor, while an absent key leaves bit 13 set and the constructor's default
          // applies.
          fill = fillAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All parameters with default values were present.
    if (mask0 == 0x3900.inv()) {
      return ElementModel.Progress(
          tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
          size = size ?: throw Util.missingProperty("size", "size", reader),
          position = position ?: throw Util.missingProperty("position", "position", reader),
          visibility = visibility ?: throw Util.missingProperty("visibility", "visibility", reader),
          appearTime = appearTime ?: throw Util.missingProperty("appearTime", "appearTime", reader),
          hideTime = hideTime,
          mandatory = mandatory ?: throw Util.missingProperty("mandatory", "mandatory", reader),
          onClick = onClick ?: throw Util.missingProperty("onClick", "onClick", reader),
          appearAnimations = appearAnimations as List<Animation>,
          progressColor = progressColor,
          trackColor = trackColor,
          indeterminate = indeterminate,
          horizontal = horizontal,
          fill = fill
      )
    } else {
      // The reflective lookup is stored in the volatile field and reused on later calls.
      // Concurrent first calls may each perform the lookup, but they store equivalent
      // constructors. The trailing Int and marker parameter types are the mask slot and the extra
      // slot that Kotlin adds to its defaults-aware constructor.
      val localConstructor: Constructor<ElementModel.Progress> = this.constructorRef
          ?: ElementModel.Progress::class.java.getDeclaredConstructor(String::class.java,
          Size::class.java, Position::class.java, Visibility::class.java, TriggerTime::class.java,
          TriggerTime::class.java, Boolean::class.javaPrimitiveType, OnClick::class.java,
          List::class.java, Color.Jsonized::class.java, Color.Jsonized::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required properties are still checked for absence here. For any parameter whose mask bit
      // is set, the constructor ignores the passed value and uses the declared default.
      return localConstructor.newInstance(
          tag ?: throw Util.missingProperty("tag", "tag", reader),
          size ?: throw Util.missingProperty("size", "size", reader),
          position ?: throw Util.missingProperty("position", "position", reader),
          visibility ?: throw Util.missingProperty("visibility", "visibility", reader),
          appearTime ?: throw Util.missingProperty("appearTime", "appearTime", reader),
          hideTime,
          mandatory ?: throw Util.missingProperty("mandatory", "mandatory", reader),
          onClick ?: throw Util.missingProperty("onClick", "onClick", reader),
          appearAnimations,
          progressColor,
          trackColor,
          indeterminate,
          horizontal,
          fill,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * All fourteen property names are written in the same order as options, with no comparison
   * against default values.
   */
  override fun toJson(writer: JsonWriter, value: ElementModel.Progress?) {
    if (value == null) {
      // Only a non-null root is accepted. Callers that need to handle null must use the nullSafe
      // wrapper named in the message.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tag")
    stringAdapter.toJson(writer, value.tag)
    writer.name("size")
    sizeAdapter.toJson(writer, value.size)
    writer.name("position")
    positionAdapter.toJson(writer, value.position)
    writer.name("visibility")
    visibilityAdapter.toJson(writer, value.visibility)
    writer.name("appearTime")
    appearTimeAdapter.toJson(writer, value.appearTime)
    writer.name("hideTime")
    hideTimeAdapter.toJson(writer, value.hideTime)
    writer.name("mandatory")
    booleanAdapter.toJson(writer, value.mandatory)
    writer.name("onClick")
    onClickAdapter.toJson(writer, value.onClick)
    writer.name("appearAnimations")
    appearAnimationsAdapter.toJson(writer, value.appearAnimations)
    writer.name("progressColor")
    colorAdapter.toJson(writer, value.progressColor)
    writer.name("trackColor")
    colorAdapter.toJson(writer, value.trackColor)
    writer.name("indeterminate")
    booleanAdapter.toJson(writer, value.indeterminate)
    writer.name("horizontal")
    booleanAdapter.toJson(writer, value.horizontal)
    writer.name("fill")
    fillAdapter.toJson(writer, value.fill)
    writer.endObject()
  }

  /**
   * The capacity of 43 is the exact length of the built string: 21 characters for the prefix, 21
   * for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ElementModel.Progress").append(')') }
}
