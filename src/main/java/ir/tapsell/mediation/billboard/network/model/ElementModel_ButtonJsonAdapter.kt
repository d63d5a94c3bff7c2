/*
 * Converts between JSON objects and ElementModel.Button values with Moshi, handing each property
 * to a per-type adapter that is fetched once from the Moshi instance at construction. Reading goes
 * key by key through a fixed options table whose indexes drive a when block. It records in an int
 * bitmask which keys with defaults appeared, then calls either the primary constructor or a
 * reflectively found synthetic defaults constructor, cached in a volatile field. Writing emits all
 * nineteen keys in the same order and with the same short JSON names that reading accepts, so
 * output reads back.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import ir.tapsell.mediation.billboard.ad.Color.Jsonized
import ir.tapsell.mediation.billboard.ad.draw.animation.Animation
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.shape.Shape
import ir.tapsell.mediation.billboard.ad.draw.size.DimensionSize
import ir.tapsell.mediation.billboard.ad.draw.size.Size
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick
import ir.tapsell.mediation.billboard.internal.Alignment
import ir.tapsell.mediation.billboard.internal.EllipsizeMode
import java.lang.reflect.Constructor

/**
 * Every field except constructorRef is a val set here, so one instance can serve many reads and
 * writes.
 */
internal class ElementModel_ButtonJsonAdapter(moshi: Moshi) : JsonAdapter<ElementModel.Button>() {
    /**
     * The position of each name is the index selectName returns, matching the when branches in
     * fromJson and the bit numbers in mask0, so reordering this list means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "size", "position", "visibility", "appearTime", "hideTime", "mandatory", "onClick",
            "appearAnimations", "text", "bgColor", "txtColor", "txtFontName", "txtAlignment", "txtSize", "txtMaxLines", "txtEllipsize",
            "removeFontPadding", "shape")
    /**
     * Shared by tag, text and txtFontName, all of which reject a JSON null when read.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tag")
    private val sizeAdapter: JsonAdapter<Size> = moshi.adapter(Size::class.java, emptySet(), "size")
    private val positionAdapter: JsonAdapter<Position> = moshi.adapter(Position::class.java, emptySet(), "position")
    private val visibilityAdapter: JsonAdapter<Visibility> = moshi.adapter(Visibility::class.java, emptySet(), "visibility")
    private val appearTimeAdapter: JsonAdapter<TriggerTime> = moshi.adapter(TriggerTime::class.java, emptySet(), "appearTime")
    /**
     * Same TriggerTime type as appearTime but typed nullable, so a JSON null for hideTime is
     * accepted while one for appearTime is rejected.
     */
    private val hideTimeAdapter: JsonAdapter<TriggerTime?> = moshi.adapter(TriggerTime::class.java, emptySet(), "hideTime")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "mandatory")
    private val onClickAdapter: JsonAdapter<OnClick> = moshi.adapter(OnClick::class.java, emptySet(), "onClick")
    /**
     * Built for the parameterized type List<Animation>, so each list element goes through the
     * Animation adapter Moshi supplies.
     */
    private val listOfAnimationAdapter: JsonAdapter<List<Animation>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Animation::class.java), emptySet(), "appearAnimations")
    /**
     * Shared by bgColor and txtColor; typed nullable, so both keys accept a JSON null.
     */
    private val colorJsonizedAdapter: JsonAdapter<Jsonized?> = moshi.adapter(Jsonized::class.java, emptySet(), "backgroundColor")
    /**
     * Non-null adapter: an explicit null for txtAlignment throws in fromJson, while an absent key
     * falls back to the constructor default.
     */
    private val alignmentAdapter: JsonAdapter<Alignment> = moshi.adapter(Alignment::class.java, emptySet(), "textAlignment")
    private val nullableDimensionSizeAdapter: JsonAdapter<DimensionSize?> = moshi.adapter(DimensionSize::class.java, emptySet(),
            "textSize")
    /**
     * javaObjectType asks for the boxed Integer adapter so null can be read and written, unlike
     * booleanAdapter, which uses the primitive boolean class.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "textMaxLines")
    private val ellipsizeModeAdapter: JsonAdapter<EllipsizeMode?> = moshi.adapter(EllipsizeMode::class.java, emptySet(),
            "textEllipsize")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "removeFontPadding")
    private val nullableShapeAdapter: JsonAdapter<Shape?> = moshi.adapter(Shape::class.java, emptySet(), "shape")

    @Volatile
    private var constructorRef: Constructor<ElementModel.Button>? = null

    /**
     * Capacity 41 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 19 for
     * "ElementModel.Button" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ElementModel.Button").append(')')
    }

    /**
     * Every local starts null so absent keys can be detected after the loop, and a key given twice
     * simply overwrites its earlier value. Explicit nulls for non-null properties throw
     * unexpectedNull as soon as they are read, while absent required keys throw missingProperty
     * only after the whole object is consumed.
     */
    override fun fromJson(reader: JsonReader): ElementModel.Button {
        var tag: String? = null
        var size: Size? = null
        var position: Position? = null
        var visibility: Visibility? = null
        var appearTime: TriggerTime? = null
        var hideTime: TriggerTime? = null
        var mandatory: Boolean? = null
        var onClick: OnClick? = null
        var appearAnimations: List<Animation>? = null
        var text: String? = null
        var bgColor: Jsonized? = null
        var txtColor: Jsonized? = null
        var txtFontName: String? = null
        var txtAlignment: Alignment? = null
        var txtSize: DimensionSize? = null
        var txtMaxLines: Int? = null
        var txtEllipsize: EllipsizeMode? = null
        var removeFontPadding: Boolean? = null
        var shape: Shape? = null
        // Each bit cleared marks a parameter with a default value that was present in the JSON.
        var mask0 = -1
        // mask0 starts at -1 (all bits set). The branches below clear bits 1, 2 and 8 to 18, while
        // tag, visibility, appearTime, hideTime, mandatory and onClick clear no bit.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tag = stringAdapter.fromJson(reader) ?: throw unexpectedNull("tag", "tag", reader)
                1 -> {
                    size = sizeAdapter.fromJson(reader) ?: throw unexpectedNull("size", "size", reader)
                    // Bit 1 matches the option index of size and the constructor parameter index
                    // of size; clearing it tells the defaults constructor a value was supplied.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    position = positionAdapter.fromJson(reader) ?: throw unexpectedNull("position", "position", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> visibility = visibilityAdapter.fromJson(reader) ?: throw unexpectedNull("visibility", "visibility", reader)
                4 -> appearTime = appearTimeAdapter.fromJson(reader) ?: throw unexpectedNull("appearTime", "appearTime", reader)
                // No null check and no mask bit: a JSON null and an absent key both leave hideTime
                // null, which either constructor receives as is.
                5 -> hideTime = hideTimeAdapter.fromJson(reader)
                6 -> mandatory = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("mandatory", "mandatory", reader)
                7 -> onClick = onClickAdapter.fromJson(reader) ?: throw unexpectedNull("onClick", "onClick", reader)
                8 -> {
                    appearAnimations = listOfAnimationAdapter
                            .fromJson(reader) ?: throw unexpectedNull("appearAnimations", "appearAnimations", reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    text = stringAdapter.fromJson(reader) ?: throw unexpectedNull("text", "text", reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    // A JSON null still clears the bit, so an explicit null replaces whatever
                    // default backgroundColor has, while an absent key keeps that default; the
                    // same holds for the other nullable branches below.
                    bgColor = colorJsonizedAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    txtColor = colorJsonizedAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    // The error reports both the property name textFontName and the JSON key
                    // txtFontName, since they differ here.
                    txtFontName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("textFontName", "txtFontName", reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    txtAlignment = alignmentAdapter
                            .fromJson(reader) ?: throw unexpectedNull("textAlignment", "txtAlignment", reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    txtSize = nullableDimensionSizeAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    txtMaxLines = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    txtEllipsize = ellipsizeModeAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    removeFontPadding = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    shape = nullableShapeAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; the missing-property checks below run only after this, so
        // they see every key of the object.
        reader.endObject()
        // -524039 is -1 with bits 1, 2 and 8 through 18 cleared: 2 + 4 + 256 + 512 + (524288 -
        // 1024) = 524038, and -1 - 524038 = -524039. Equality means every key with a default
        // appeared, and since each such branch stored a value, non-null where the type demands it,
        // the casts below hold.
        if (mask0 == -524039) {
            // Every parameter with a default value was present, so the primary constructor can be used.
            return ElementModel.Button(tag = tag ?: throw missingProperty("tag", "tag", reader),
                    size = size as Size,
                    position = position as Position,
                    visibility = visibility ?: throw missingProperty("visibility", "visibility", reader),
                    appearTime = appearTime ?: throw missingProperty("appearTime", "appearTime", reader),
                    hideTime = hideTime,
                    mandatory = mandatory ?: throw missingProperty("mandatory", "mandatory", reader),
                    onClick = onClick ?: throw missingProperty("onClick", "onClick", reader),
                    appearAnimations = appearAnimations as List<Animation>,
                    text = text as String,
                    backgroundColor = bgColor, textColor = txtColor, textFontName = txtFontName as String,
                    textAlignment = txtAlignment as Alignment,
                    textSize = txtSize,
                    textMaxLines = txtMaxLines, textEllipsize = txtEllipsize,
                    removeFontPadding = removeFontPadding, shape = shape)
        } else {
            // Some defaults are needed, so go through the synthetic defaults constructor.
            val localConstructor: Constructor<ElementModel.Button> = this.constructorRef
                    ?: ElementModel.Button::class.java.getDeclaredConstructor(String::class.java, Size::class.java,
                            Position::class.java, Visibility::class.java, TriggerTime::class.java, TriggerTime::class.java,
                            Boolean::class.javaPrimitiveType, OnClick::class.java, List::class.java, String::class.java,
                            Jsonized::class.java, Jsonized::class.java, String::class.java, Alignment::class.java,
                            DimensionSize::class.java, Int::class.javaObjectType, EllipsizeMode::class.java,
                            Boolean::class.javaObjectType, Shape::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments must follow the getDeclaredConstructor parameter order above, with mask0
            // in the trailing int slot. Kotlin's synthetic constructor takes bit i for the i-th
            // parameter, uses the default wherever that bit is still set and ignores the null
            // passed there.
            return localConstructor.newInstance(tag ?: throw missingProperty("tag", "tag", reader),
                    size,
                    position,
                    visibility ?: throw missingProperty("visibility", "visibility", reader),
                    appearTime ?: throw missingProperty("appearTime", "appearTime", reader),
                    hideTime,
                    mandatory ?: throw missingProperty("mandatory", "mandatory", reader),
                    onClick ?: throw missingProperty("onClick", "onClick", reader),
                    appearAnimations,
                    text,
                    bgColor, txtColor, txtFontName,
                    txtAlignment,
                    txtSize,
                    txtMaxLines, txtEllipsize,
                    removeFontPadding, shape,
                    mask0,
                    /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * Only non-null Buttons can be written. Callers needing nulls must wrap the adapter as the
     * exception message says.
     */
    override fun toJson(writer: JsonWriter, value: ElementModel.Button?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null, which is handed to the property's
        // adapter; how the writer then treats that null follows the writer's own settings.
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
        listOfAnimationAdapter.toJson(writer, value.appearAnimations)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        // Keys written from here on use the short JSON names from options rather than the Kotlin
        // property names, so fromJson can read this output back.
        writer.name("bgColor")
        colorJsonizedAdapter.toJson(writer, value.backgroundColor)
        writer.name("txtColor")
        colorJsonizedAdapter.toJson(writer, value.textColor)
        writer.name("txtFontName")
        stringAdapter.toJson(writer, value.textFontName)
        writer.name("txtAlignment")
        // alignmentAdapter is non-null, matching textAlignment, which the primary path casts to a
        // non-null Alignment.
        alignmentAdapter.toJson(writer, value.textAlignment)
        writer.name("txtSize")
        nullableDimensionSizeAdapter.toJson(writer, value.textSize)
        writer.name("txtMaxLines")
        nullableIntAdapter.toJson(writer, value.textMaxLines)
        writer.name("txtEllipsize")
        ellipsizeModeAdapter.toJson(writer, value.textEllipsize)
        writer.name("removeFontPadding")
        nullableBooleanAdapter.toJson(writer, value.removeFontPadding)
        writer.name("shape")
        nullableShapeAdapter.toJson(writer, value.shape)
        // Closes the object opened at beginObject; the nineteen names written above equal the
        // nineteen options entries in the same order.
        writer.endObject()
    }
}
