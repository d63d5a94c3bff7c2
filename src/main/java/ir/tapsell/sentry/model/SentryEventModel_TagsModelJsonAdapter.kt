/*
 * Converts SentryEventModel.TagsModel to and from a JSON object with seven keys. fromJson selects
 * each key by its index in options and decodes it into a local. After the object closes it builds
 * the model, failing when a required key is absent. toJson writes all seven keys in the order of
 * options. String and Int adapters are shared among fields of matching type: app, engine and level
 * are required, while brand, os and the two SDK versions may be null.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SentryEventModel_TagsModelJsonAdapter(moshi: Moshi) : JsonAdapter<Any>() {
    /**
     * The index of each key here must match its branch in fromJson; note that the key "app" fills
     * packageName.
     */
    val options: JsonReader.Options = JsonReader.Options.of("brand","app","engine","targetSdkVersion","minSdkVersion","level","os")

    val brandAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "brand")

    /**
     * Used for every required String field (app, engine, level), while brandAdapter serves the
     * optional brand and os.
     */
    val packageNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "packageName")

    /**
     * Built from the boxed Integer type, so a JSON null reads as null instead of failing. It is
     * shared by targetSdkVersion and minSdkVersion.
     */
    val targetSdkVersionAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "targetSdkVersion")

    override fun fromJson(reader: JsonReader): Any {
        reader.beginObject()
        var brand: String? = null
        var packageName: String? = null
        var engine: String? = null
        var targetSdkVersion: Int? = null
        var minSdkVersion: Int? = null
        var level: String? = null
        var os: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> brand = brandAdapter.fromJson(reader)
                1 -> packageName = packageNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageName", "app", reader)
                2 -> engine = packageNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("engine", "engine", reader)
                3 -> targetSdkVersion = targetSdkVersionAdapter.fromJson(reader)
                4 -> minSdkVersion = targetSdkVersionAdapter.fromJson(reader)
                5 -> level = packageNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level", reader)
                6 -> os = brandAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For {"app":"a","engine":"e","level":"l","minSdkVersion":21} this gives TagsModel(null,
        // "a", "e", null, 21, "l", null). Dropping "level" instead throws missingProperty("level",
        // "level").
        return SentryEventModel.TagsModel(brand, packageName
                ?: throw Util.missingProperty("packageName", "app", reader), engine
                ?: throw Util.missingProperty("engine", "engine", reader), targetSdkVersion, minSdkVersion, level
                ?: throw Util.missingProperty("level", "level", reader), os)
    }

    override fun toJson(writer: JsonWriter?, value_: Any?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        var value = value_ as SentryEventModel.TagsModel

        writer!!.beginObject()
        writer.name("brand")
        brandAdapter.toJson(writer, value.brand)
        writer.name("app")
        packageNameAdapter.toJson(writer, value.packageName)
        writer.name("engine")
        packageNameAdapter.toJson(writer, value.engine)
        writer.name("targetSdkVersion")
        targetSdkVersionAdapter.toJson(writer, value.targetSdkVersion)
        writer.name("minSdkVersion")
        targetSdkVersionAdapter.toJson(writer, value.minSdkVersion)
        writer.name("level")
        packageNameAdapter.toJson(writer, value.level)
        writer.name("os")
        brandAdapter.toJson(writer, value.os)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(48)
        sb.append("GeneratedJsonAdapter(").append("SentryEventModel.TagsModel").append(")")
        return sb.toString()
    }
}
