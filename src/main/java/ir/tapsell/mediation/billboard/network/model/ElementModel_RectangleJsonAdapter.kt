/*
 * Converts JSON objects to and from ElementModel.Rectangle values using Moshi. A fixed name table
 * drives one pass over the object's members, and each value is decoded by a delegate adapter
 * fetched from the Moshi instance when the adapter is built. While reading, a bit mask records
 * which defaulted properties appeared. When both appearAnimations and shape were read, the
 * constructor is called directly; otherwise a defaults constructor, found by reflection and cached
 * in a volatile field, gets the mask so Kotlin fills in the missing defaults. Writing emits all
 * eleven properties in the same order as the name table.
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
import ir.tapsell.mediation.billboard.ad.draw.shape.Shape
import ir.tapsell.mediation.billboard.ad.draw.size.Size
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick
import ir.tapsell.mediation.billboard.network.model.ElementModel.Rectangle
import java.lang.reflect.Constructor

public class ElementModel_RectangleJsonAdapter(moshi: Moshi) : JsonAdapter<Rectangle>() {
  /**
   * The index of each name here is what selectName returns and what the branches in fromJson match
   * on, so adding or reordering names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "size", "position",
      "visibility", "appearTime", "hideTime", "mandatory", "onClick", "appearAnimations",
      "backgroundColor", "shape")

  /**
   * Each delegate is resolved once with no qualifier annotations; the trailing string labels the
   * property if the lookup fails.
   */
  private val tagAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tag")

  private val sizeAdapter: JsonAdapter<Size> = moshi.adapter(Size::class.java, emptySet(), "size")

  private val positionAdapter: JsonAdapter<Position> = moshi.adapter(Position::class.java,
      emptySet(), "position")

  private val visibilityAdapter: JsonAdapter<Visibility> = moshi.adapter(Visibility::class.java,
      emptySet(), "visibility")

  private val appearTimeAdapter: JsonAdapter<TriggerTime> = moshi.adapter(TriggerTime::class.java,
      emptySet(), "appearTime")

  private val hideTimeAdapter: JsonAdapter<TriggerTime> = moshi.adapter(TriggerTime::class.java,
      emptySet(), "hideTime")

  /**
   * Looked up with the primitive boolean type, matching the primitive boolean parameter in the
   * reflective constructor signature below.
   */
  private val mandatoryAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "mandatory")

  private val onClickAdapter: JsonAdapter<OnClick> = moshi.adapter(OnClick::class.java, emptySet(),
      "onClick")

  /**
   * Names the model in debugging output; 44 is only the builder's initial capacity.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ElementModel.Rectangle").append(')') }

  /**
   * Filled lazily the first time a payload omits a defaulted property, then reused; volatile so
   * that a constructor stored by one thread is visible to others.
   */
  @Volatile
  private var rectangleConstructor: Constructor<Rectangle>? = null

  /**
   * Built from a parameterized List<Animation> type, so each element is decoded by Moshi's adapter
   * for Animation.
   */
  private val appearAnimationsAdapter: JsonAdapter<List<Animation>> = moshi.adapter(Types.newParameterizedType(List::class.java, Animation::class.java),
      emptySet(), "appearAnimations")

  private val backgroundColorAdapter: JsonAdapter<Color.Jsonized> =
      moshi.adapter(Color.Jsonized::class.java, emptySet(), "backgroundColor")

  private val shapeAdapter: JsonAdapter<Shape> = moshi.adapter(Shape::class.java, emptySet(),
      "shape")

  /**
   * Collects properties in whatever key order they arrive, then constructs the Rectangle once
   * after the object is closed.
   */
  override fun fromJson(reader: JsonReader): Rectangle {
    // Each property starts as null so that absence can be detected after the loop; a key that
    // repeats overwrites the earlier value.
    var tag: String? = null
    var size: Size? = null
    var position: Position? = null
    var visibility: Visibility? = null
    var appearTime: TriggerTime? = null
    var hideTime: TriggerTime? = null
    var mandatory: Boolean? = null
    var onClick: OnClick? = null
    var appearAnimations: List<Animation>? = null
    var backgroundColor: Color.Jsonized? = null
    var shape: Shape? = null
    // All bits start set. Bit 8 (appearAnimations) and bit 10 (shape) are cleared as those keys
    // are read, and any bit still set tells the defaults constructor to use that parameter's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present key holding JSON null is rejected here with unexpectedNull, whereas a required
        // key that is absent fails later with missingProperty.
        0 -> tag = tagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
        1 -> size = sizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
            reader)
        2 -> position = positionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
            "position", reader)
        3 -> visibility = visibilityAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("visibility", "visibility", reader)
        4 -> appearTime = appearTimeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("appearTime", "appearTime", reader)
        // hideTime accepts an explicit null and has no mask bit, so a null value and a missing key
        // both leave it null.
        5 -> hideTime = hideTimeAdapter.fromJson(reader)
        6 -> mandatory = mandatoryAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("mandatory", "mandatory", reader)
        7 -> onClick = onClickAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onClick",
            "onClick", reader)
        8 -> {
          appearAnimations = appearAnimationsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("appearAnimations", "appearAnimations", reader)
          // $mask = $mask and (1 shl 8).inv()
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        // Like hideTime, backgroundColor may be null and is not tracked in the mask.
        9 -> backgroundColor = backgroundColorAdapter.fromJson(reader)
        10 -> {
          // shape is nullable, yet its bit is cleared whenever the key appears, so an explicit
          // null is passed on as null rather than replaced by the default.
          shape = shapeAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 10).inv()
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unrecognised names give -1; skipping both the name and its value ignores unknown keys
          // instead of failing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader is left just after this object for any enclosing
    // adapter.
    reader.endObject()
    // 0xfffffaff is -1 with bits 8 and 10 cleared, meaning both appearAnimations and shape were
    // read. Example: a payload with appearAnimations but no shape leaves mask0 at 0xfffffeff,
    // which fails this test and takes the reflective branch; a payload with neither leaves it at
    // -1.
    @Suppress("INACCESSIBLE_TYPE")
    if (mask0 == 0xfffffaff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return Rectangle(
          tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
          size = size ?: throw Util.missingProperty("size", "size", reader),
          position = position ?: throw Util.missingProperty("position", "position", reader),
          visibility = visibility ?: throw Util.missingProperty("visibility", "visibility", reader),
          appearTime = appearTime ?: throw Util.missingProperty("appearTime", "appearTime", reader),
          hideTime = hideTime,
          mandatory = mandatory ?: throw Util.missingProperty("mandatory", "mandatory", reader),
          onClick = onClick ?: throw Util.missingProperty("onClick", "onClick", reader),
          appearAnimations = appearAnimations as List<Animation>,
          backgroundColor = backgroundColor,
          shape = shape
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<Rectangle> = this.rectangleConstructor ?:
          (Rectangle::class.java.getDeclaredConstructor(String::class.java, Size::class.java,
          Position::class.java, Visibility::class.java, TriggerTime::class.java,
          TriggerTime::class.java, Boolean::class.javaPrimitiveType, OnClick::class.java,
          List::class.java, Color.Jsonized::class.java, Shape::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.rectangleConstructor = it })
      // Arguments follow the declared parameter order, then the mask and a null marker. Required
      // properties still throw missingProperty when absent, because the mask only covers the
      // defaulted ones.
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
          backgroundColor,
          shape,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Rectangle?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written unconditionally in name-table order, and nullable ones are handed
    // to their delegate adapters as they are.
    writer.beginObject()
    writer.name("tag")
    tagAdapter.toJson(writer, value.tag)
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
    mandatoryAdapter.toJson(writer, value.mandatory)
    writer.name("onClick")
    onClickAdapter.toJson(writer, value.onClick)
    writer.name("appearAnimations")
    appearAnimationsAdapter.toJson(writer, value.appearAnimations)
    writer.name("backgroundColor")
    backgroundColorAdapter.toJson(writer, value.backgroundColor)
    writer.name("shape")
    shapeAdapter.toJson(writer, value.shape)
    writer.endObject()
  }
}
