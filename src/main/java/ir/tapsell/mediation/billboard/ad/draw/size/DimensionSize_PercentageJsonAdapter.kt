/*
 * Converts DimensionSize.Percentage to and from a JSON object with a single float field, amount.
 * fromJson looks up each name through the options table and reads amount with Moshi's Float
 * adapter, skipping other names and their values. toJson writes amount back alone.
 */
package ir.tapsell.mediation.billboard.ad.draw.size

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Reads and writes DimensionSize.Percentage (amount); every property is required. */
internal class DimensionSize_PercentageJsonAdapter(moshi: Moshi) : JsonAdapter<DimensionSize.Percentage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("amount")
    private val amountAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "amount")

    override fun fromJson(reader: JsonReader): DimensionSize.Percentage {
        var amount: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is amount and -1 is any unlisted name. For example,
                // {"amount":0.5,"unit":"x"} keeps 0.5 and skips "unit". An explicit null for
                // amount throws.
                0 -> amount = amountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The presence check comes after endObject, so an object without amount, such as {}, is
        // fully consumed and then throws missingProperty.
        return DimensionSize.Percentage(
            amount ?: throw Util.missingProperty("amount", "amount", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DimensionSize.Percentage?) {
        // A null value is refused here, so callers that need to write a nullable value must wrap
        // this adapter.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("amount")
        amountAdapter.toJson(writer, value.amount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DimensionSize.Percentage)"
}
