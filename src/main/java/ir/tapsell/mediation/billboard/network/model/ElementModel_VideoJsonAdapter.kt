/*
 * Converts between JSON objects and ElementModel.Video values using Moshi. fromJson reads each
 * known key through a per-type delegate adapter. It also tracks, in an int bitmask, which of the
 * four fields with constructor defaults (appearAnimations, keepShutterOnVideoRender,
 * keepContentOnPlayerReset, placeholder) appeared. If all four were present it calls the plain
 * constructor; otherwise it calls Kotlin's default-argument constructor, found by reflection and
 * cached in a volatile field. toJson writes all fourteen properties back in a fixed order through
 * the same delegates, which are resolved once from the Moshi instance at construction and reused
 * on every call.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.billboard.ad.Color.Jsonized
import ir.tapsell.mediation.billboard.ad.draw.Placeholder
import ir.tapsell.mediation.billboard.ad.draw.animation.Animation
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.size.MediaSize
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick
import java.lang.reflect.Constructor

/**
 * Apart from the cached constructor, instances keep no state between calls, so one adapter can
 * serve repeated reads and writes.
 */
internal class ElementModel_VideoJsonAdapter(moshi: Moshi) : JsonAdapter<ElementModel.Video>() {

    /**
     * selectName returns a name's index in this list, so the when branches in fromJson depend on
     * this exact order; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag",
        "position", "visibility", "appearTime", "hideTime", "mandatory", "onClick",
        "appearAnimations", "size", "shutterBackgroundColor",
        "keepShutterOnVideoRender", "keepContentOnPlayerReset", "url", "placeholder")

    /**
     * Shared by tag and url, and fromJson rejects JSON null for both.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "tag")

    private val positionAdapter: JsonAdapter<Position?> =
        moshi.adapter(Position::class.java, emptySet(), "position")

    private val visibilityAdapter: JsonAdapter<Visibility?> =
        moshi.adapter(Visibility::class.java, emptySet(), "visibility")

    private val appearTimeAdapter: JsonAdapter<TriggerTime?> =
        moshi.adapter(TriggerTime::class.java, emptySet(), "appearTime")

    private val hideTimeAdapter: JsonAdapter<TriggerTime?> =
        moshi.adapter(TriggerTime::class.java, emptySet(), "hideTime")

    /**
     * One delegate serves mandatory, keepShutterOnVideoRender and keepContentOnPlayerReset;
     * fromJson still checks each of its results for null before use.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "mandatory")

    private val onClickAdapter: JsonAdapter<OnClick?> =
        moshi.adapter(OnClick::class.java, emptySet(), "onClick")

    /**
     * Built for the parameterized type List<Animation>, so each element goes through Moshi's
     * Animation adapter.
     */
    private val appearAnimationsAdapter: JsonAdapter<List<Animation>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Animation::class.java),
        emptySet(), "appearAnimations")

    private val sizeAdapter: JsonAdapter<MediaSize?> =
        moshi.adapter(MediaSize::class.java, emptySet(), "size")

    private val shutterBackgroundColorAdapter: JsonAdapter<Jsonized?> =
        moshi.adapter(Jsonized::class.java, emptySet(), "shutterBackgroundColor")

    private val placeholderAdapter: JsonAdapter<Placeholder?> =
        moshi.adapter(Placeholder::class.java, emptySet(), "placeholder")

    /**
     * Holds the reflective default-argument constructor once it has been looked up; being
     * volatile, a value written by one thread is seen by others. Two threads may both do the
     * lookup, and either result ends up stored.
     */
    @Volatile
    private var constructorRef: Constructor<ElementModel.Video>? = null

    /**
     * Reads one JSON object. Required fields (tag, position, visibility, appearTime, mandatory,
     * onClick, size, url) throw unexpectedNull when given as JSON null and missingProperty when
     * absent. hideTime and shutterBackgroundColor may be null or absent and then stay null. When a
     * key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): ElementModel.Video? {
        var tag: String? = null
        var position: Position? = null
        var visibility: Visibility? = null
        var appearTime: TriggerTime? = null
        var hideTime: TriggerTime? = null
        var mandatory: Boolean? = null
        var onClick: OnClick? = null
        var appearAnimations: List<Animation>? = null
        var size: MediaSize? = null
        var shutterBackgroundColor: Jsonized? = null
        // These two start as false only so the locals hold a non-null value; if the key is absent,
        // the mask bit stays set and the constructor ignores this argument and applies its own
        // default.
        var keepShutterOnVideoRender: Boolean? = false
        var keepContentOnPlayerReset: Boolean? = false
        var url: String? = null
        var placeholder: Placeholder? = null
        // All bits set, where a set bit n means constructor parameter n was not read. Only bits 7,
        // 10, 11 and 13 are ever cleared, one per defaulted field.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the key's index in options, or -1 for a name not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped along with its whole value, including any nested
                    // objects.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tag = stringAdapter.fromJson(reader)
                    if (tag == null) {
                        throw Util.unexpectedNull("tag", "tag", reader)
                    }
                }
                1 -> {
                    position = positionAdapter.fromJson(reader)
                    if (position == null) {
                        throw Util.unexpectedNull("position", "position", reader)
                    }
                }
                2 -> {
                    visibility = visibilityAdapter.fromJson(reader)
                    if (visibility == null) {
                        throw Util.unexpectedNull("visibility", "visibility", reader)
                    }
                }
                3 -> {
                    appearTime = appearTimeAdapter.fromJson(reader)
                    if (appearTime == null) {
                        throw Util.unexpectedNull("appearTime", "appearTime", reader)
                    }
                }
                // No null check and no mask bit, so a JSON null or a missing hideTime is passed to
                // the constructor as null.
                4 -> hideTime = hideTimeAdapter.fromJson(reader)
                5 -> {
                    mandatory = booleanAdapter.fromJson(reader)
                    if (mandatory == null) {
                        throw Util.unexpectedNull("mandatory", "mandatory", reader)
                    }
                }
                6 -> {
                    onClick = onClickAdapter.fromJson(reader)
                    if (onClick == null) {
                        throw Util.unexpectedNull("onClick", "onClick", reader)
                    }
                }
                7 -> {
                    appearAnimations = appearAnimationsAdapter.fromJson(reader)
                    if (appearAnimations == null) {
                        throw Util.unexpectedNull("appearAnimations", "appearAnimations", reader)
                    }
                    // Present in JSON: the constructor default is not used.
                    mask1 = mask1 and 0x80.inv()
                }
                8 -> {
                    size = sizeAdapter.fromJson(reader)
                    if (size == null) {
                        throw Util.unexpectedNull("size", "size", reader)
                    }
                }
                // Like hideTime, this field is nullable and has no mask bit.
                9 -> shutterBackgroundColor = shutterBackgroundColorAdapter.fromJson(reader)
                10 -> {
                    keepShutterOnVideoRender = booleanAdapter.fromJson(reader)
                    if (keepShutterOnVideoRender == null) {
                        throw Util.unexpectedNull("keepShutterOnVideoRender",
                            "keepShutterOnVideoRender", reader)
                    }
                    // Present in JSON: the constructor default is not used.
                    mask1 = mask1 and 0x400.inv()
                }
                11 -> {
                    keepContentOnPlayerReset = booleanAdapter.fromJson(reader)
                    if (keepContentOnPlayerReset == null) {
                        throw Util.unexpectedNull("keepContentOnPlayerReset",
                            "keepContentOnPlayerReset", reader)
                    }
                    // Present in JSON: the constructor default is not used.
                    mask1 = mask1 and 0x800.inv()
                }
                12 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
                13 -> {
                    // A JSON null is accepted here and still clears the bit, so an explicit null
                    // is passed through rather than replaced by the constructor default.
                    placeholder = placeholderAdapter.fromJson(reader)
                    // Present in JSON: the constructor default is not used.
                    mask1 = mask1 and 0x2000.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffd37f is -1 with bits 0x80, 0x400, 0x800 and 0x2000 (together 0x2c80) cleared, so
        // equality means all four defaulted fields were read. For example, JSON with
        // appearAnimations and both keep flags but no placeholder leaves bit 13 set: mask1 is then
        // 0xfffff37f and the else branch runs.
        if (mask1 == 0xffffd37f.toInt()) {
            val tvalue_ = tag ?: throw Util.missingProperty("tag", "tag", reader)
            val positionvalue_ = position ?: throw Util.missingProperty("position", "position",
                reader)
            val visibilityvalue_ = visibility ?: throw Util.missingProperty("visibility",
                "visibility", reader)
            val appearTimevalue_ = appearTime ?: throw Util.missingProperty("appearTime",
                "appearTime", reader)
            val mandatoryvalue_ = mandatory ?: throw Util.missingProperty("mandatory", "mandatory",
                reader)
            val onclickvalue_ = onClick ?: throw Util.missingProperty("onClick", "onClick",
                reader)
            val sizevalue_ = size ?: throw Util.missingProperty("size", "size", reader)
            val urlV = url ?: throw Util.missingProperty("url", "url", reader)
            // The casts hold because reaching here means appearAnimations and both flags were read
            // and checked non-null.
            return ElementModel.Video(
                tag = tvalue_,
                position = positionvalue_,
                visibility = visibilityvalue_,
                appearTime = appearTimevalue_,
                hideTime = hideTime,
                mandatory = mandatoryvalue_,
                onClick = onclickvalue_,
                appearAnimations = appearAnimations as List<Animation>,
                size = sizevalue_,
                shutterBackgroundColor = shutterBackgroundColor,
                keepShutterOnVideoRender = keepShutterOnVideoRender as Boolean,
                keepContentOnPlayerReset = keepContentOnPlayerReset as Boolean,
                url = urlV,
                placeholder = placeholder
            )
        } else {
            // This branch handles a missing defaulted field through Kotlin's default-argument
            // constructor, whose trailing Int mask and DefaultConstructorMarker parameters tell it
            // which arguments to replace with defaults. The parameter list must match the fourteen
            // Video constructor parameters in order, or getDeclaredConstructor throws
            // NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor =
                    ElementModel.Video::class.java.getDeclaredConstructor(String::class.java,
                        Position::class.java, Visibility::class.java, TriggerTime::class.java,
                        TriggerTime::class.java, Boolean::class.javaPrimitiveType, OnClick::class.java,
                        List::class.java, MediaSize::class.java, Jsonized::class.java,
                        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                        String::class.java, Placeholder::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Required fields are checked again here because the mask tracks only defaulted
            // fields; any required field left null throws missingProperty before the reflective
            // call.
            val tvalue_ = tag ?: throw Util.missingProperty("tag", "tag", reader)
            val positionvalue_ = position ?: throw Util.missingProperty("position", "position",
                reader)
            val visibilityvalue_ = visibility ?: throw Util.missingProperty("visibility",
                "visibility", reader)
            val appearTimevalue_ = appearTime ?: throw Util.missingProperty("appearTime",
                "appearTime", reader)
            val mandatoryvalue_ = mandatory ?: throw Util.missingProperty("mandatory", "mandatory",
                reader)
            val onclickvalue_ = onClick ?: throw Util.missingProperty("onClick", "onClick",
                reader)
            val sizevalue_ = size ?: throw Util.missingProperty("size", "size", reader)
            val urlV = url ?: throw Util.missingProperty("url", "url", reader)

            // Arguments whose mask bit is still set, such as keepShutterOnVideoRender as false or
            // placeholder as null, are ignored values that the constructor overwrites with its
            // defaults. The final null fills the marker slot, and Constructor.newInstance wraps
            // any exception the constructor throws in InvocationTargetException.
            return localConstructor.newInstance(
                tvalue_,
                positionvalue_,
                visibilityvalue_,
                appearTimevalue_,
                hideTime,
                mandatoryvalue_,
                onclickvalue_,
                appearAnimations,
                sizevalue_,
                shutterBackgroundColor,
                keepShutterOnVideoRender,
                keepContentOnPlayerReset,
                urlV,
                placeholder,
                mask1,
                null
            )
        }
    }

    /**
     * Writes every property under its own name, in the same order as options. Nullable values go
     * through their delegates as null, and whether the name is then written depends on the
     * writer's serializeNulls setting. A null value_ is rejected; wrapping the adapter with
     * nullSafe() allows it.
     */
    override fun toJson(writer: JsonWriter, value_: ElementModel.Video?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        stringAdapter.toJson(writer, value_.tag)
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
        appearAnimationsAdapter.toJson(writer, value_.appearAnimations)
        writer.name("size")
        sizeAdapter.toJson(writer, value_.size)
        writer.name("shutterBackgroundColor")
        shutterBackgroundColorAdapter.toJson(writer, value_.shutterBackgroundColor)
        writer.name("keepShutterOnVideoRender")
        booleanAdapter.toJson(writer, value_.keepShutterOnVideoRender)
        writer.name("keepContentOnPlayerReset")
        booleanAdapter.toJson(writer, value_.keepContentOnPlayerReset)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("placeholder")
        placeholderAdapter.toJson(writer, value_.placeholder)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type, useful in debugging output; the 40 only
     * presizes the builder.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ElementModel.Video").append(')')
    }
}
