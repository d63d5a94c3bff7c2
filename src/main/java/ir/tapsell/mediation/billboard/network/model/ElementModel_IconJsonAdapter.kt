/*
 * Converts ElementModel.Icon objects to and from JSON objects with Moshi, passing each field to a
 * per-type adapter obtained once from the Moshi instance in the constructor. Reading collects
 * every known key into local nullable variables, rejects explicit nulls for required fields and
 * tracks in an Int mask which fields that have defaults appeared. When all four such fields
 * appeared, the plain constructor is called. Otherwise a constructor that takes the mask is looked
 * up by reflection once, cached in a volatile field and used so the class fills in its own
 * defaults. Writing emits all fourteen keys in a fixed order.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.billboard.ad.Color.Jsonized
import ir.tapsell.mediation.billboard.ad.draw.animation.Animation
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.shape.Shape
import ir.tapsell.mediation.billboard.ad.draw.size.Size
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick
import java.lang.reflect.Constructor

internal class ElementModel_IconJsonAdapter(moshi: Moshi) : JsonAdapter<ElementModel.Icon>() {
  /**
   * Key order here fixes the index that selectName returns in fromJson, so inserting or reordering
   * a name shifts every when branch. Index 9 (name) and index 12 (backgroundColor) reuse adapters
   * declared for other keys.
   */
  val options: JsonReader.Options = JsonReader.Options.of("tag", "size", "position", "visibility",
      "appearTime", "hideTime", "mandatory", "onClick", "appearAnimations", "name", "secondaryName",
      "color", "backgroundColor", "shape")

  /**
   * Also reads and writes the name key, since both are plain strings.
   */
  val tagAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tag")

  val sizeAdapter: JsonAdapter<Size> = moshi.adapter(Size::class.java, emptySet(), "size")

  val positionAdapter: JsonAdapter<Position> = moshi.adapter(Position::class.java, emptySet(),
      "position")

  val visibilityAdapter: JsonAdapter<Visibility> = moshi.adapter(Visibility::class.java,
      emptySet(), "visibility")

  val appearTimeAdapter: JsonAdapter<TriggerTime> = moshi.adapter(TriggerTime::class.java,
      emptySet(), "appearTime")

  val hideTimeAdapter: JsonAdapter<TriggerTime> = moshi.adapter(TriggerTime::class.java,
      emptySet(), "hideTime")

  val mandatoryAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "mandatory")

  val onClickAdapter: JsonAdapter<OnClick> = moshi.adapter(OnClick::class.java, emptySet(),
      "onClick")

  /**
   * Built from the parameterized List<Animation> type, so Moshi reads each element as an
   * Animation.
   */
  val appearAnimationsAdapter: JsonAdapter<List<Animation>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Animation::class.java), emptySet(),
      "appearAnimations")

  val secondaryNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "secondaryName")

  /**
   * Shared by color and backgroundColor.
   */
  val colorAdapter: JsonAdapter<Jsonized> = moshi.adapter(Jsonized::class.java,
      emptySet(), "color")

  val shapeAdapter: JsonAdapter<Shape> = moshi.adapter(Shape::class.java, emptySet(), "shape")

  @Volatile
  var constructor: Constructor<ElementModel.Icon>? = null

  override fun fromJson(reader: JsonReader): ElementModel.Icon {
    var tag: String? = null
    var size: Size? = null
    var position: Position? = null
    var visibility: Visibility? = null
    var appearTime: TriggerTime? = null
    var hideTime: TriggerTime? = null
    var mandatory: Boolean? = null
    var onClick: OnClick? = null
    var appearAnimations: List<Animation>? = null
    var name: String? = null
    var secondaryName: String? = null
    var color: Jsonized? = null
    var backgroundColor: Jsonized? = null
    var shape: Shape? = null
    // Bits are cleared for each defaulted parameter that was present in the JSON
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Each matched key overwrites its variable, so with duplicate keys the last value wins, and
      // a mask bit once cleared stays cleared.
      when (reader.selectName(options)) {
        0 -> {
            tag = tagAdapter.fromJson(reader)
            if (tag == null) {
                // An explicit JSON null for a required field fails here with the reader's path,
                // separately from the missing-key checks after the loop.
                throw Util.unexpectedNull("tag", "tag", reader)
            }
        }

        1 -> {
            size = sizeAdapter.fromJson(reader)
            if (size == null) {
                throw Util.unexpectedNull("size", "size", reader)
            }
        }

        2 -> {
            position = positionAdapter.fromJson(reader)
            if (position == null) {
                throw Util.unexpectedNull("position", "position", reader)
            }
        }

        3 -> {
            visibility = visibilityAdapter.fromJson(reader)
            if (visibility == null) {
                throw Util.unexpectedNull("visibility", "visibility", reader)
            }
        }

        4 -> {
            appearTime = appearTimeAdapter.fromJson(reader)
            if (appearTime == null) {
                throw Util.unexpectedNull("appearTime", "appearTime", reader)
            }

        }

        5 -> {
            // hideTime accepts null and takes no mask bit, so an absent key also leaves it null.
            hideTime = hideTimeAdapter.fromJson(reader)
        }

        6 -> {
            mandatory = mandatoryAdapter.fromJson(reader)
            if (mandatory == null) {
                throw Util.unexpectedNull("mandatory", "mandatory", reader)
            }
        }

        7 -> {
            onClick = onClickAdapter.fromJson(reader)
            if (onClick == null) {
                throw Util.unexpectedNull("onClick", "onClick", reader)
            }
        }

        8 -> {
            appearAnimations = appearAnimationsAdapter.fromJson(reader)
            if (appearAnimations == null) {
                throw Util.unexpectedNull("appearAnimations", "appearAnimations", reader)
            }

            // Clears bit 8 (0x100), matching appearAnimations at parameter index 8. This is
            // reached only after the null check, which is why the later !! cannot fail.
            mask = mask and 0xfffffeff.toInt()
        }

        9 -> {
            name = tagAdapter.fromJson(reader)
            if (name == null) {
                throw Util.unexpectedNull("name", "name", reader)
            }
        }

        10 -> {
            secondaryName = secondaryNameAdapter.fromJson(reader)
            // secondaryName may be null yet still clears bit 10, so an explicit null replaces the
            // default while an absent key keeps it.
            mask = mask and 0xfffffbff.toInt()
        }

        11 -> {
            // color accepts null and has no mask bit, like hideTime.
            color = colorAdapter.fromJson(reader)
        }

        12 -> {
            backgroundColor = colorAdapter.fromJson(reader)
            // Bit 12; shape below clears bit 13.
            mask = mask and 0xffffefff.toInt()
        }

        13 -> {
            shape = shapeAdapter.fromJson(reader)
            mask = mask and 0xffffdfff.toInt()
        }

        -1 -> {
            // Unknown keys are consumed together with their values, so the reader stays aligned on
            // the next name.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All defaulted parameters were present, so the primary constructor can be used
    if (mask == 0xffffcaff.toInt()) {
      // 0xffffcaff is -1 with bits 8, 10, 12 and 13 cleared (0x100 + 0x400 + 0x1000 + 0x2000 =
      // 0x3500). Any absent optional key leaves its bit set and sends control to the else branch.
      if (tag == null) {
        throw Util.missingProperty("tag", "tag", reader)
      }
      if (size == null) {
        throw Util.missingProperty("size", "size", reader)
      }
      if (position == null) {
        throw Util.missingProperty("position", "position", reader)
      }
      if (visibility == null) {
        throw Util.missingProperty("visibility", "visibility", reader)
      }
      if (appearTime == null) {
        throw Util.missingProperty("appearTime", "appearTime", reader)
      }
      if (mandatory == null) {
        throw Util.missingProperty("mandatory", "mandatory", reader)
      }
      if (onClick == null) {
        throw Util.missingProperty("onClick", "onClick", reader)
      }
      if (name == null) {
        throw Util.missingProperty("name", "name", reader)
      }
      return ElementModel.Icon(tag, size, position, visibility, appearTime, hideTime, mandatory,
          onClick, appearAnimations!!, name, secondaryName, color, backgroundColor, shape)
    } else {
      // Copying the volatile field to a local reads it only once per call.
      val localConstructor: Constructor<ElementModel.Icon>? = this.constructor
      // The lookup matches the fourteen declared parameter types plus an Int mask and the marker
      // class, which Kotlin appends to a constructor with default arguments. Boolean must be the
      // primitive type to match the mandatory parameter.
      val constructorToUse =
          localConstructor ?: ElementModel.Icon::class.java.getDeclaredConstructor(String::class.java, Size::class.java, Position::class.java, Visibility::class.java, TriggerTime::class.java, TriggerTime::class.java, Boolean::class.javaPrimitiveType, OnClick::class.java, List::class.java, String::class.java, String::class.java, Jsonized::class.java, Jsonized::class.java, Shape::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructor = it
      }
      // These checks run after the constructor lookup, so a call that then throws for a missing
      // key has still cached the constructor.
      if (tag == null) {
        throw Util.missingProperty("tag", "tag", reader)
      }
      if (size == null) {
        throw Util.missingProperty("size", "size", reader)
      }
      if (position == null) {
        throw Util.missingProperty("position", "position", reader)
      }
      if (visibility == null) {
        throw Util.missingProperty("visibility", "visibility", reader)
      }
      if (appearTime == null) {
        throw Util.missingProperty("appearTime", "appearTime", reader)
      }
      if (mandatory == null) {
        throw Util.missingProperty("mandatory", "mandatory", reader)
      }
      if (onClick == null) {
        throw Util.missingProperty("onClick", "onClick", reader)
      }
      if (name == null) {
        throw Util.missingProperty("name", "name", reader)
      }
      // Passing mask makes the constructor use declared defaults for every parameter whose bit is
      // still set, and the trailing null fills the marker slot. For example, JSON without shape
      // and secondaryName leaves bits 10 and 13 set, so those two take their defaults.
      val localInstance = constructorToUse.newInstance(tag, size, position, visibility, appearTime,
          hideTime, mandatory, onClick, appearAnimations, name, secondaryName, color,
          backgroundColor, shape, mask, null)
      return localInstance
    }
  }

  override fun toJson(writer: JsonWriter, value: ElementModel.Icon?) {
    // A null value is rejected rather than written as a JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All fourteen keys are written every time, in the same order as options, including fields
    // that were absent from the input and filled by defaults.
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
    writer.name("name")
    tagAdapter.toJson(writer, value.name)
    writer.name("secondaryName")
    secondaryNameAdapter.toJson(writer, value.secondaryName)
    writer.name("color")
    colorAdapter.toJson(writer, value.color)
    writer.name("backgroundColor")
    colorAdapter.toJson(writer, value.backgroundColor)
    writer.name("shape")
    shapeAdapter.toJson(writer, value.shape)
    writer.endObject()
  }

  /**
   * Names the handled type when the adapter is printed.
   */
  override fun toString(): String = "GeneratedJsonAdapter(ElementModel.Icon)"
}
