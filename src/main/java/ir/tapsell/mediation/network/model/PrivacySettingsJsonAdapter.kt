/*
 * Serializes PrivacySettings by hand as an object with userConsent, sdkConsent and
 * installationSource in that order. Reading ignores the incoming value and builds a new
 * PrivacySettings, whose defaults come from PrivacySettingsProvider.
 */
package ir.tapsell.mediation.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Writes PrivacySettings for requests; reading gives the current settings.
 */
class PrivacySettingsJsonAdapter(moshi: Moshi) : JsonAdapter<PrivacySettings>() {
    override fun fromJson(reader: JsonReader): PrivacySettings {
        // The value must still be consumed so the reader stays aligned with the enclosing JSON.
        reader.skipValue()
        return PrivacySettings()
    }

    override fun toJson(writer: JsonWriter, value_: PrivacySettings?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("userConsent").value(value_.userConsent)
        writer.name("sdkConsent").value(value_.sdkConsent)
        writer.name("installationSource").value(value_.installationSource)
        writer.endObject()
    }
}
