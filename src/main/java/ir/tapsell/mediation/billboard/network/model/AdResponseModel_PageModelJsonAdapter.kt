/*
 * Converts AdResponseModel.PageModel to and from JSON objects with six known keys, handing each
 * value to a per-field Moshi adapter created once in the constructor. fromJson reads keys in any
 * order, rejects explicit nulls for tag, elements, backgroundColor and completeTime, and records
 * in a bit mask which of completeTime and pauseLayout appeared. When both appeared it calls the
 * primary constructor. Otherwise it builds the object through the reflective defaults constructor,
 * caching it in constructorRef. toJson writes all six keys in a fixed order.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.billboard.ad.Color.Jsonized
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import java.lang.reflect.Constructor

class AdResponseModel_PageModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdResponseModel.PageModel>() {
    /**
     * selectName returns the position of a key in this list, so the order here must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "elements",
            "backgroundColor", "dismissTime", "completeTime", "pauseLayout")

    private val tagAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "tag")

    private val elementsAdapter: JsonAdapter<List<ElementModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ElementModel::class.java),
            emptySet(), "elements")

    private val backgroundColorAdapter: JsonAdapter<Jsonized> = moshi.adapter(Jsonized::class.java,
            emptySet(), "backgroundColor")

    private val dismissTimeAdapter: JsonAdapter<TriggerTime> =
            moshi.adapter(TriggerTime::class.java, emptySet(), "dismissTime")

    private val completeTimeAdapter: JsonAdapter<TriggerTime> =
            moshi.adapter(TriggerTime::class.java, emptySet(), "completeTime")

    private val pauseLayoutAdapter: JsonAdapter<AdResponseModel.PageModel.PauseLayout?> =
            moshi.adapter(AdResponseModel.PageModel.PauseLayout::class.java, emptySet(), "pauseLayout")

    /**
     * Filled on the first call that needs it; concurrent first calls may each look it up, and the
     * last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<AdResponseModel.PageModel>? = null

    override fun fromJson(reader: JsonReader): AdResponseModel.PageModel {
        var tag: String? = null
        var elements: List<ElementModel>? = null
        var backgroundColor: Jsonized? = null
        var dismissTime: TriggerTime? = null
        var completeTime: TriggerTime? = null
        var pauseLayout: AdResponseModel.PageModel.PauseLayout? = null
        // Each cleared bit marks a defaulted constructor parameter that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values, so extra fields in the
                    // response do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    tag = this.tagAdapter.fromJson(reader)
                    if (tag == null) {
                        throw Util.unexpectedNull("tag", "tag", reader)
                    }
                }

                1 -> {
                    elements = this.elementsAdapter.fromJson(reader)
                    if (elements == null) {
                        throw Util.unexpectedNull("elements", "elements", reader)
                    }
                }

                2 -> {
                    backgroundColor = this.backgroundColorAdapter.fromJson(reader)
                    if (backgroundColor == null) {
                        throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
                    }
                }

                3 -> {
                    // An explicit null is accepted here, and this key does not touch the mask.
                    dismissTime = this.dismissTimeAdapter.fromJson(reader)
                }

                4 -> {
                    completeTime = this.completeTimeAdapter.fromJson(reader)
                    if (completeTime == null) {
                        throw Util.unexpectedNull("completeTime", "completeTime", reader)
                    }
                    // The mask is cleared only after the null check, so a cleared bit 4 guarantees
                    // a non-null completeTime.
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    // Null is accepted, and the bit is cleared even when the value is null, so an
                    // explicit null replaces the default.
                    pauseLayout = this.pauseLayoutAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // -49 is -1 with bits 4 and 5 (0x30) cleared, which happens only when both completeTime
        // and pauseLayout were read. Missing tag, elements or backgroundColor still throw in
        // either branch.
        if (mask0 == -49) {
            // All parameters with defaults are set, so the constructor can be called directly
            return AdResponseModel.PageModel(
                    tag ?: throw Util.missingProperty("tag", "tag", reader),
                    elements ?: throw Util.missingProperty("elements", "elements", reader),
                    backgroundColor ?: throw Util.missingProperty("backgroundColor", "backgroundColor", reader),
                    dismissTime, completeTime as TriggerTime, pauseLayout)
        } else {
            // The synthetic constructor takes the six fields plus the mask and a marker; set mask
            // bits make it use defaults.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AdResponseModel.PageModel> = this.constructorRef
                    ?: AdResponseModel.PageModel::class.java.getDeclaredConstructor(String::class.java,
                            List::class.java, Jsonized::class.java, TriggerTime::class.java,
                            TriggerTime::class.java, AdResponseModel.PageModel.PauseLayout::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // Example: with only completeTime present, mask0 is -17, so bit 5 stays set and
            // pauseLayout takes its default.
            return localConstructor.newInstance(
                    tag ?: throw Util.missingProperty("tag", "tag", reader),
                    elements ?: throw Util.missingProperty("elements", "elements", reader),
                    backgroundColor ?: throw Util.missingProperty("backgroundColor", "backgroundColor", reader),
                    dismissTime, completeTime, pauseLayout, mask0, null)
        }
    }

    override fun toJson(writer_: JsonWriter, value_: AdResponseModel.PageModel?) {
        // Null is rejected rather than written; nullable use goes through nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer_.beginObject()
        writer_.name("tag")
        this.tagAdapter.toJson(writer_, value_.tag)
        writer_.name("elements")
        this.elementsAdapter.toJson(writer_, value_.elements)
        writer_.name("backgroundColor")
        this.backgroundColorAdapter.toJson(writer_, value_.backgroundColor)
        writer_.name("dismissTime")
        this.dismissTimeAdapter.toJson(writer_, value_.dismissTime)
        writer_.name("completeTime")
        this.completeTimeAdapter.toJson(writer_, value_.completeTime)
        writer_.name("pauseLayout")
        this.pauseLayoutAdapter.toJson(writer_, value_.pauseLayout)
        writer_.endObject()
    }

    override fun toString(): String {
        // 47 is exactly the length of the resulting text, so the builder never grows.
        val sb = StringBuilder(47)
        sb.append("GeneratedJsonAdapter(").append("AdResponseModel.PageModel")
        sb.append(')')
        return sb.toString()
    }
}
