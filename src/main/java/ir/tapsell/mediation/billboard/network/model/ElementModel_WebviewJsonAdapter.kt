/*
 * Converts JSON objects to and from ElementModel.Webview using Moshi. Reading matches each name
 * against a fixed options table and hands the value to a per-property adapter resolved once in the
 * constructor. A bitmask records whether appearAnimations, the only property that may be left to
 * its default, was read. That mask picks between calling the primary constructor directly and
 * calling the synthetic defaults constructor by reflection, which is looked up once and cached.
 * Writing emits all twelve properties in a fixed order.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import ir.tapsell.mediation.billboard.ad.draw.animation.Animation
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.size.Size
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick

import java.lang.reflect.Constructor

public class ElementModel_WebviewJsonAdapter(moshi: Moshi) : JsonAdapter<ElementModel.Webview>() {
  /**
   * The position of each name here is the index selectName returns, so "tag" gives 0 and
   * "contentType" gives 11; the when branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "size", "position",
      "visibility", "appearTime", "hideTime", "mandatory", "onClick", "appearAnimations", "loadUrl",
      "loadContent", "contentType")

  /**
   * Shared by tag, loadUrl and loadContent, since all three are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tag")

  private val sizeAdapter: JsonAdapter<Size> = moshi.adapter(Size::class.java, emptySet(), "size")

  private val positionAdapter: JsonAdapter<Position> = moshi.adapter(Position::class.java, emptySet(), "position")

  private val visibilityAdapter: JsonAdapter<Visibility> = moshi.adapter(Visibility::class.java, emptySet(), "visibility")

  private val appearTimeAdapter: JsonAdapter<TriggerTime> = moshi.adapter(TriggerTime::class.java, emptySet(), "appearTime")

  /**
   * Declared with a nullable type so a JSON null for hideTime is accepted rather than rejected.
   */
  private val hideTimeAdapter: JsonAdapter<TriggerTime?> = moshi.adapter(TriggerTime::class.java, emptySet(), "hideTime")

  /**
   * Uses the primitive boolean type, matching the primitive parameter in the constructor signature
   * below.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "mandatory")

  private val onClickAdapter: JsonAdapter<OnClick> = moshi.adapter(OnClick::class.java, emptySet(), "onClick")

  /**
   * Built from a parameterized List<Animation> type so Moshi resolves an adapter for the element
   * type, not a raw list.
   */
  private val appearAnimationsAdapter: JsonAdapter<List<Animation>> = moshi.adapter(Types.newParameterizedType(List::class.java, Animation::class.java), emptySet(),
      "appearAnimations")

  private val contentTypeAdapter: JsonAdapter<ElementModel.Webview.ContentType> =
      moshi.adapter(ElementModel.Webview.ContentType::class.java, emptySet(), "contentType")

  /**
   * Filled on first use by the defaults path; volatile so other threads see the published
   * reference, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ElementModel.Webview>? = null

  override fun fromJson(reader: JsonReader): ElementModel.Webview {
    var tag: String? = null
    var size: Size? = null
    var position: Position? = null
    var visibility: Visibility? = null
    var appearTime: TriggerTime? = null
    var hideTime: TriggerTime? = null
    var mandatory: Boolean? = null
    var onClick: OnClick? = null
    var appearAnimations: List<Animation>? = null
    var loadUrl: String? = null
    var loadContent: String? = null
    var contentType: ElementModel.Webview.ContentType? = null
    // Starts with every bit set; clearing bit i tells the Kotlin defaults constructor that
    // parameter i was supplied, and a set bit means use its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for names outside options.
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value of an unknown name is skipped too, so the reader stays aligned on the next
          // name.
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-null property fails at once; a repeated key overwrites the
          // earlier value, so the last one wins.
          tag = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag",
              reader)
        }
        1 -> {
          size = this.sizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
              reader)
        }
        2 -> {
          position = this.positionAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("position", "position", reader)
        }
        3 -> {
          visibility = this.visibilityAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("visibility", "visibility", reader)
        }
        4 -> {
          appearTime = this.appearTimeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("appearTime", "appearTime", reader)
        }
        5 -> {
          // A null here leaves hideTime null, the same as if the key were absent.
          hideTime = this.hideTimeAdapter.fromJson(reader)
          // This property is nullable, so no need to check for null
        }
        6 -> {
          mandatory = this.booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("mandatory", "mandatory", reader)
        }
        7 -> {
          onClick = this.onClickAdapter.fromJson(reader) ?: throw Util.unexpectedNull("onClick",
              "onClick", reader)
        }
        8 -> {
          appearAnimations = this.appearAnimationsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("appearAnimations", "appearAnimations", reader)
          // Clears bit 8 (0x100), the zero-based index of appearAnimations among the twelve
          // parameters, marking it as supplied.
          mask0 = 0xfffffeff.toInt()
        }
        9 -> {
          loadUrl = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loadUrl",
              "loadUrl", reader)
        }
        10 -> {
          loadContent = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loadContent",
              "loadContent", reader)
        }
        11 -> {
          contentType = this.contentTypeAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("contentType", "contentType", reader)
        }
      }
    }
    reader.endObject()
    // The mask only reaches this value when branch 8 ran, and that branch assigns a non-null list,
    // which is why appearAnimations is passed with !! on this path; every other property still
    // throws missingProperty if its key never appeared.
    if (mask0 == 0xfffffeff.toInt()) {
      // All parameters with defaults are set, let's just use the default constructor
      return ElementModel.Webview(
            tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
            size = size ?: throw Util.missingProperty("size", "size", reader),
            position = position ?: throw Util.missingProperty("position", "position", reader),
            visibility = visibility ?: throw Util.missingProperty("visibility", "visibility",
                reader),
            appearTime = appearTime ?: throw Util.missingProperty("appearTime", "appearTime",
                reader), hideTime = hideTime,
            mandatory = mandatory ?: throw Util.missingProperty("mandatory", "mandatory", reader),
            onClick = onClick ?: throw Util.missingProperty("onClick", "onClick", reader),
            appearAnimations = appearAnimations!!, loadUrl = loadUrl ?: throw
            Util.missingProperty("loadUrl", "loadUrl", reader), loadContent = loadContent ?: throw
            Util.missingProperty("loadContent", "loadContent", reader), contentType = contentType
                ?: throw Util.missingProperty("contentType", "contentType", reader))
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ElementModel.Webview> = this.constructorRef
          ?: ElementModel.Webview::class.java.getDeclaredConstructor(
          String::class.java, Size::class.java, Position::class.java, Visibility::class.java,
          TriggerTime::class.java, TriggerTime::class.java, Boolean::class.javaPrimitiveType,
          OnClick::class.java, List::class.java, String::class.java, String::class.java,
          ElementModel.Webview.ContentType::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Caches the constructor so later reads skip the reflective lookup; the trailing Int and
          // marker parameters are the mask slot and the marker slot of the synthetic signature.
          this.constructorRef = it }
      // appearAnimations is passed as null when absent, and mask0 still has bit 8 set, so the
      // constructor applies the declared default; the final null fills the marker slot.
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
          loadUrl ?: throw Util.missingProperty("loadUrl", "loadUrl", reader),
          loadContent ?: throw Util.missingProperty("loadContent", "loadContent", reader),
          contentType ?: throw Util.missingProperty("contentType", "contentType", reader),
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ElementModel.Webview?) {
    // Non-null adapter contract: null values are meant to go through nullSafe() instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tag")
    this.stringAdapter.toJson(writer, value_.tag)
    writer.name("size")
    this.sizeAdapter.toJson(writer, value_.size)
    writer.name("position")
    this.positionAdapter.toJson(writer, value_.position)
    writer.name("visibility")
    this.visibilityAdapter.toJson(writer, value_.visibility)
    writer.name("appearTime")
    this.appearTimeAdapter.toJson(writer, value_.appearTime)
    writer.name("hideTime")
    // hideTime may be null here, and the nullable adapter writes it as a JSON null rather than
    // omitting the name.
    this.hideTimeAdapter.toJson(writer, value_.hideTime)
    writer.name("mandatory")
    this.booleanAdapter.toJson(writer, value_.mandatory)
    writer.name("onClick")
    this.onClickAdapter.toJson(writer, value_.onClick)
    writer.name("appearAnimations")
    this.appearAnimationsAdapter.toJson(writer, value_.appearAnimations)
    writer.name("loadUrl")
    this.stringAdapter.toJson(writer, value_.loadUrl)
    writer.name("loadContent")
    this.stringAdapter.toJson(writer, value_.loadContent)
    writer.name("contentType")
    this.contentTypeAdapter.toJson(writer, value_.contentType)
    writer.endObject()
  }

  /**
   * Names the adapter and its target type.
   */
  override fun toString(): String = "GeneratedJsonAdapter(ElementModel.Webview)"
}
