/*
 * Converts JSON objects to and from ElementModel.Image with Moshi, handing each field to a
 * per-type adapter obtained once at construction. Reading matches key names against a fixed option
 * list and collects values in locals. It also tracks in a bit mask which of the four defaulted
 * properties appeared. If all four did, the primary constructor is called; otherwise a Kotlin
 * defaults constructor is found by reflection, cached and called with the mask. Writing emits all
 * thirteen fields in a fixed order.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.billboard.ad.draw.Placeholder
import ir.tapsell.mediation.billboard.ad.draw.animation.Animation
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.shape.Shape
import ir.tapsell.mediation.billboard.ad.draw.size.Size
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick
import ir.tapsell.mediation.billboard.internal.ContentScale
import java.lang.reflect.Constructor

/**
 * Takes its field adapters from the given Moshi instance once; apart from the cached constructor,
 * no state carries over between calls.
 */
class ElementModel_ImageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ElementModel.Image>() {

    /**
     * The position of each name here is the case number matched in fromJson, so adding or
     * reordering names must be mirrored in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "size", "position", "visibility", "appearTime", "hideTime",
        "mandatory", "onClick", "appearAnimations", "url", "placeholder", "shape", "contentScale")

    /**
     * Shared by tag and url; the name argument only labels the adapter in lookup error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "tag")

    private val sizeAdapter: JsonAdapter<Size> = moshi.adapter<Size>(Size::class.java, emptySet(),
        "size")

    private val positionAdapter: JsonAdapter<Position> = moshi.adapter<Position>(Position::class.java,
        emptySet(), "position")

    private val visibilityAdapter: JsonAdapter<Visibility> = moshi.adapter<Visibility>(Visibility::class.java,
        emptySet(), "visibility")

    private val appearTimeAdapter: JsonAdapter<TriggerTime> = moshi.adapter<TriggerTime>(TriggerTime::class.java,
        emptySet(), "appearTime")

    /**
     * Declared nullable, unlike appearTime, so fromJson accepts an explicit null for hideTime and
     * toJson can write one.
     */
    private val hideTimeAdapter: JsonAdapter<TriggerTime?> = moshi.adapter<TriggerTime?>(TriggerTime::class.java,
        emptySet(), "hideTime")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "mandatory")

    private val onClickAdapter: JsonAdapter<OnClick> = moshi.adapter<OnClick>(OnClick::class.java,
        emptySet(), "onClick")

    /**
     * Requested as a parameterized List<Animation> type so that each element goes through the
     * Animation adapter.
     */
    private val animationsAdapter: JsonAdapter<List<Animation>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Animation::class.java), emptySet(), "appearAnimations")

    private val placeholderAdapter: JsonAdapter<Placeholder?> = moshi.adapter<Placeholder?>(Placeholder::class.java,
        emptySet(), "placeholder")

    private val shapeAdapter: JsonAdapter<Shape?> = moshi.adapter<Shape?>(Shape::class.java,
        emptySet(), "shape")

    private val contentScaleAdapter: JsonAdapter<ContentScale?> = moshi.adapter<ContentScale?>(ContentScale::class.java,
        emptySet(), "contentScale")

    /**
     * Cached defaults constructor; volatile so a lookup made on one thread is seen by others. Two
     * threads may both resolve it on first use, which only repeats the same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<ElementModel.Image>? = null

    /**
     * Reads one JSON object and throws on a required field that is null or absent; it never
     * returns null.
     */
    override fun fromJson(reader: JsonReader): ElementModel.Image {
        reader.beginObject()
        var tag: String? = null
        var size: Size? = null
        var position: Position? = null
        var visibility: Visibility? = null
        var appearTime: TriggerTime? = null
        var hideTime: TriggerTime? = null
        var mandatory: Boolean? = null
        var onClick: OnClick? = null
        var appearAnimations: List<Animation>? = null
        var url: String? = null
        var placeholder: Placeholder? = null
        var shape: Shape? = null
        var contentScale: ContentScale? = null
        // One bit per constructor parameter, starting with all bits set. A defaulted field clears
        // its bit when read, so bits still set tell the defaults constructor which parameters to
        // fill in itself. Only bits 8, 10, 11 and 12 are ever cleared.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names outside options are skipped together with their values, so unknown
                    // keys don't fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tag = stringAdapter.fromJson(reader)
                    // An explicit null for a required field fails here with unexpectedNull; an
                    // absent field is caught after the loop with missingProperty.
                    if (tag == null) throw Util.unexpectedNull("tag", "tag", reader)
                }
                1 -> {
                    size = sizeAdapter.fromJson(reader)
                    if (size == null) throw Util.unexpectedNull("size", "size", reader)
                }
                2 -> {
                    position = positionAdapter.fromJson(reader)
                    if (position == null) throw Util.unexpectedNull("position", "position", reader)
                }
                3 -> {
                    visibility = visibilityAdapter.fromJson(reader)
                    if (visibility == null) throw Util.unexpectedNull("visibility", "visibility", reader)
                }
                4 -> {
                    appearTime = appearTimeAdapter.fromJson(reader)
                    if (appearTime == null) throw Util.unexpectedNull("appearTime", "appearTime", reader)
                }
                5 -> {
                    // No null check and no mask bit: a missing or null hideTime simply stays null.
                    hideTime = hideTimeAdapter.fromJson(reader)
                }
                6 -> {
                    mandatory = booleanAdapter.fromJson(reader)
                    if (mandatory == null) throw Util.unexpectedNull("mandatory", "mandatory", reader)
                }
                7 -> {
                    onClick = onClickAdapter.fromJson(reader)
                    if (onClick == null) throw Util.unexpectedNull("onClick", "onClick", reader)
                }
                8 -> {
                    appearAnimations = animationsAdapter.fromJson(reader)
                    if (appearAnimations == null) throw Util.unexpectedNull("appearAnimations", "appearAnimations", reader)
                    // Clears bit 8 (0x100) so the constructor takes the parsed list instead of its
                    // default.
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) throw Util.unexpectedNull("url", "url", reader)
                }
                10 -> {
                    placeholder = placeholderAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null
                    // overrides the default while an absent key keeps it; shape and contentScale
                    // behave the same way.
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    shape = shapeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    contentScale = contentScaleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                else -> { /*Do nothing*/
                }
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used directly
        if (mask0 == 0xFFFFE2FF.toInt()) {
            // Reached when mask0 equals 0xFFFFE2FF, which is -1 with 0x100, 0x400, 0x800 and
            // 0x1000 cleared. All four defaulted fields appeared, so no parameter needs its
            // default and the required ones only need a presence check.
            if (tag == null) throw Util.missingProperty("tag", "tag", reader)
            if (size == null) throw Util.missingProperty("size", "size", reader)
            if (position == null) throw Util.missingProperty("position", "position", reader)
            if (visibility == null) throw Util.missingProperty("visibility", "visibility", reader)
            if (appearTime == null) throw Util.missingProperty("appearTime", "appearTime", reader)
            if (mandatory == null) throw Util.missingProperty("mandatory", "mandatory", reader)
            if (onClick == null) throw Util.missingProperty("onClick", "onClick", reader)
            // The cast cannot fail here, because bit 8 is cleared only after a non-null list was
            // read.
            val animations = appearAnimations as List<Animation>
            if (url == null) throw Util.missingProperty("url", "url", reader)
            return ElementModel.Image(
                tag = tag,
                size = size,
                position = position,
                visibility = visibility,
                appearTime = appearTime,
                hideTime = hideTime,
                mandatory = mandatory,
                onClick = onClick,
                appearAnimations = animations,
                url = url,
                placeholder = placeholder,
                shape = shape,
                contentScale = contentScale
            )
        } else {
            // Example: JSON without shape leaves mask0 at 0xFFFFEAFF with bit 11 still set, so
            // this branch runs and the constructor substitutes shape's default.
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The Kotlin defaults constructor takes the thirteen parameters, then the Int
                // mask, then a DefaultConstructorMarker; mandatory uses the primitive boolean
                // type.
                localConstructor = ElementModel.Image::class.java.getDeclaredConstructor(String::class.java,
                        Size::class.java, Position::class.java, Visibility::class.java,
                        TriggerTime::class.java, TriggerTime::class.java, Boolean::class.javaPrimitiveType, OnClick::class.java,
                        List::class.java, String::class.java, Placeholder::class.java, Shape::class.java,
                        ContentScale::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // These checks run after the constructor lookup, so even a first call that fails on a
            // missing required field leaves the constructor cached.
            if (tag == null) throw Util.missingProperty("tag", "tag", reader)
            if (size == null) throw Util.missingProperty("size", "size", reader)
            if (position == null) throw Util.missingProperty("position", "position", reader)
            if (visibility == null) throw Util.missingProperty("visibility", "visibility", reader)
            if (appearTime == null) throw Util.missingProperty("appearTime", "appearTime", reader)
            if (mandatory == null) throw Util.missingProperty("mandatory", "mandatory", reader)
            if (onClick == null) throw Util.missingProperty("onClick", "onClick", reader)
            if (url == null) throw Util.missingProperty("url", "url", reader)

            // Absent defaulted fields are passed as null and replaced by the constructor because
            // their mask bits are set; the trailing null fills the marker slot.
            return localConstructor!!.newInstance(
                tag,
                size,
                position,
                visibility,
                appearTime,
                hideTime,
                mandatory,
                onClick,
                appearAnimations,
                url,
                placeholder,
                shape,
                contentScale,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ElementModel.Image?) {
        // Null values are rejected rather than written; callers that need them wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every field is named, nullable ones included; whether a null value keeps its name in the
        // output depends on the writer's serializeNulls setting.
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
        booleanAdapter.toJson(writer, value_.mandatory)
        writer.name("onClick")
        onClickAdapter.toJson(writer, value_.onClick)
        writer.name("appearAnimations")
        animationsAdapter.toJson(writer, value_.appearAnimations)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("placeholder")
        placeholderAdapter.toJson(writer, value_.placeholder)
        writer.name("shape")
        shapeAdapter.toJson(writer, value_.shape)
        writer.name("contentScale")
        contentScaleAdapter.toJson(writer, value_.contentScale)
        writer.endObject()
    }

    /**
     * The capacity of 40 is only the initial buffer size for the fixed label.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ElementModel.Image").append(')')
    }
}
