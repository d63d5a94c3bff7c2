/*
 * Reads and writes SentryEventModel.UserModel as a JSON object with the keys consent_status,
 * advertising_id and android_id. All three are nullable Strings, so one adapter built for String
 * serves every field. Nothing is checked for presence: absent keys and JSON nulls both leave the
 * property null.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SentryEventModel_UserModelJsonAdapter(moshi: Moshi) : JsonAdapter<Any>() {
    val options: JsonReader.Options = JsonReader.Options.of("consent_status", "advertising_id", "android_id")

    /**
     * Declared nullable because none of the three properties is required, and shared by all of
     * them because they have the same type.
     */
    val consentStatusAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "consentStatus")

    override fun fromJson(reader: JsonReader): Any {
        reader.beginObject()
        var consentStatus: String? = null
        var advertisingId: String? = null
        var androidId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch overwrites its local, so when a key appears twice the last value
                // wins. {"consent_status":"granted"} ends as UserModel("granted", null, null).
                0 -> consentStatus = consentStatusAdapter.fromJson(reader)
                1 -> advertisingId = consentStatusAdapter.fromJson(reader)
                2 -> androidId = consentStatusAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SentryEventModel.UserModel(consentStatus, advertisingId, androidId)
    }

    override fun toJson(writer: JsonWriter?, value_: Any?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        var value = value_ as SentryEventModel.UserModel

        writer!!.beginObject()
        writer.name("consent_status")
        consentStatusAdapter.toJson(writer, value.consentStatus)
        writer.name("advertising_id")
        consentStatusAdapter.toJson(writer, value.advertisingId)
        writer.name("android_id")
        consentStatusAdapter.toJson(writer, value.androidId)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(48)
        sb.append("GeneratedJsonAdapter(").append("SentryEventModel.UserModel").append(")")
        return sb.toString()
    }
}
