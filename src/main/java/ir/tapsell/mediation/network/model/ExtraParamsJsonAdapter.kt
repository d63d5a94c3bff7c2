/*
 * Reads and writes ExtraParams as a JSON object with packageParams and developerParams fields,
 * using a Moshi map adapter for each. fromJson records in a bit mask which fields appeared. It
 * uses the plain constructor when both did, and otherwise a defaults-aware constructor found by
 * reflection and cached.
 */
package ir.tapsell.mediation.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExtraParamsJsonAdapter(
		moshi: Moshi
) : JsonAdapter<ExtraParams>() {

	private val options: JsonReader.Options = JsonReader.Options.of("packageParams", "developerParams")

	private val packageParamsAdapter: JsonAdapter<Map<String, Boolean>?> = moshi.adapter(
			Types.newParameterizedType(Map::class.java, String::class.java, Boolean::class.javaObjectType), emptySet(),
			"packageParams")

	private val developerParamsAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(
			Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(),
			"developerParams")

	@Volatile
	private var constructorRef : Constructor<ExtraParams>? = null

	override fun toString(): String = buildString(33) {
		append("GeneratedJsonAdapter(").append("ExtraParams").append(')')
	}

	override fun fromJson(reader: JsonReader): ExtraParams {
		var packageParams: Map<String, Boolean>? = null
		var developerParams: Map<String, String>? = null
		// Starts with every bit set. Bit 0 is cleared when packageParams is read and bit 1 when
		// developerParams is read, so a bit still set marks a field left to its default.
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					packageParams = packageParamsAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffe.toInt()
				}
				1 -> {
					developerParams = developerParamsAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffd.toInt()
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// When both fields are present the mask is 0xfffffffc. With only developerParams present
		// the mask is 0xfffffffd, so bit 0 is still set and the else branch passes it on, letting
		// packageParams take its default.
		return if (mask0 == 0xfffffffc.toInt()) {
			ExtraParams(
					packageParams,
					developerParams
			)
		} else {
			// The constructor found here is cached in the volatile field; two threads racing here
			// simply look it up twice.
			val localConstructor: Constructor<ExtraParams> = this.constructorRef ?:
			ExtraParams::class.java.getDeclaredConstructor(Map::class.java, Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
				this.constructorRef = it
			}
			localConstructor.newInstance(
					packageParams,
					developerParams,
					mask0,
					null
			)
		}
	}

	override fun toJson(writer: JsonWriter, value_: ExtraParams?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("packageParams")
		packageParamsAdapter.toJson(writer, value_.packageParams)
		writer.name("developerParams")
		developerParamsAdapter.toJson(writer, value_.developerParams)
		writer.endObject()
	}
}
