/*
 * Converts AdRevenue to and from JSON with Moshi, using amount, precisionType and currencyCode as
 * keys. fromJson reads the fields in any order and skips unknown keys. It then builds the object
 * with the primary constructor when precisionType was present. When precisionType was absent it
 * uses a cached reflective constructor that lets AdRevenue supply its own default. toJson always
 * writes the three fields in that fixed order.
 */
package ir.tapsell.mediation.adnetwork.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdRevenueJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdRevenue>() {
    /**
     * The order of these names sets the indices that selectName returns: 0 for amount, 1 for
     * precisionType, 2 for currencyCode, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("amount",
            "precisionType",
            "currencyCode")

    private val amountAdapter: JsonAdapter<Double> =
            moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "amount")

    private val precisionTypeAdapter: JsonAdapter<RevenuePrecisionType> =
            moshi.adapter(RevenuePrecisionType::class.java,
            emptySet(), "precisionType")

    private val currencyCodeAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(),
            "currencyCode")

    override fun fromJson(reader: JsonReader): AdRevenue {
        var amount: Double? = null
        var precisionType: RevenuePrecisionType? = null
        var currencyCode: String? = null
        // Bit 1 of this mask records whether precisionType was read. Every bit starts set, which
        // means the default constructor argument is used.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    amount = amountAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here at once. A key that never appears at
                    // all is caught later by missingProperty.
                    if (amount == null) {
                        throw Util.unexpectedNull("amount", "amount",
                                reader)
                    }
                }
                1 -> {
                    precisionType = precisionTypeAdapter.fromJson(reader)
                    // Clearing bit 1 turns the mask into 0xfffffffd, which marks precisionType as
                    // supplied. The null check just below still throws on an explicit null, so a
                    // cleared bit always comes with a real value.
                    mask = mask and 0xfffffffd.toInt()
                    if (precisionType == null) {
                        throw Util.unexpectedNull("precisionType",
                                "precisionType", reader)
                    }
                }
                2 -> {
                    currencyCode = currencyCodeAdapter.fromJson(reader)
                    if (currencyCode == null) {
                        throw Util.unexpectedNull("currencyCode",
                                "currencyCode", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return when {
            // When every field was read, the plain constructor is used. precisionType!! cannot
            // fail here, because its bit is only cleared right before a null check that throws.
            mask == 0xfffffffd.toInt() -> {
                AdRevenue(
                        amount = amount ?: throw Util.missingProperty("amount",
                                "amount", reader),
                        precisionType = precisionType!!,
                        currencyCode = currencyCode ?: throw Util.missingProperty("currencyCode",
                                "currencyCode", reader)
                )
            }
            else -> {
                // For example, {"amount":2.0,"currencyCode":"USD"} leaves the mask at -1. This
                // branch then passes a null precisionType together with the mask, and the
                // synthetic constructor fills in AdRevenue's default. The constructor is looked up
                // by reflection the first time it is needed and kept in constructorRef.
                val localConstructor: Constructor<AdRevenue> =
                        this.constructorRef ?:
                        AdRevenue::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
                        RevenuePrecisionType::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
                            this@AdRevenueJsonAdapter.constructorRef = this
                        }
                localConstructor.newInstance(
                        amount ?: throw Util.missingProperty("amount", "amount", reader),
                        precisionType,
                        currencyCode ?: throw Util.missingProperty("currencyCode", "currencyCode",
                                reader),
                        mask,
                        /* DefaultConstructorMarker */ null
                )
            }
        }
    }

    /**
     * This is volatile so that a constructor cached by one thread is seen by the others. If two
     * threads race, both may look it up, which only repeats the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<AdRevenue>? = null

    override fun toJson(writer: JsonWriter, value: AdRevenue?) {
        // Null values are refused rather than written. Callers that need a JSON null must wrap
        // this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        amountAdapter.toJson(writer, value.amount)
        writer.name("precisionType")
        precisionTypeAdapter.toJson(writer, value.precisionType)
        writer.name("currencyCode")
        currencyCodeAdapter.toJson(writer, value.currencyCode)
        writer.endObject()
    }

    override fun toString(): String = buildString(capacity = 31) {
        append("GeneratedJsonAdapter(").append("AdRevenue").append(')')
    }
}
