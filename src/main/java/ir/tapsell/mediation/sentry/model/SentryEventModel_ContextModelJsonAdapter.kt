/*
 * Converts the contexts object of a Sentry event between JSON and ContextModel with Moshi. Each of
 * the four keys app, os, device and user is handed to a nested adapter taken from the Moshi
 * instance at construction. fromJson accepts the keys in any order, and toJson writes all four in
 * a fixed order.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class SentryEventModel_ContextModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<SentryEventModel.ContextModel>() {
  /**
   * selectName returns a key's position in this list, so the when branches 0 to 3 must keep this
   * same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app",
      "os",
      "device",
      "user")

  private val appAdapter: JsonAdapter<SentryEventModel.ContextModel.AppModel> =
      moshi.adapter(SentryEventModel.ContextModel.AppModel::class.java, emptySet(), "app")

  private val osAdapter: JsonAdapter<SentryEventModel.ContextModel.OsModel> =
      moshi.adapter(SentryEventModel.ContextModel.OsModel::class.java, emptySet(), "os")

  private val deviceAdapter: JsonAdapter<SentryEventModel.ContextModel.DeviceModel> =
      moshi.adapter(SentryEventModel.ContextModel.DeviceModel::class.java, emptySet(), "device")

  private val userAdapter: JsonAdapter<SentryEventModel.UserModel> =
      moshi.adapter(SentryEventModel.UserModel::class.java, emptySet(), "user")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): SentryEventModel.ContextModel {
    // Every field starts null and stays null if its key is absent, so even an empty object {}
    // yields a ContextModel.
    reader.beginObject()
    var app: SentryEventModel.ContextModel.AppModel? = null
    var os: SentryEventModel.ContextModel.OsModel? = null
    var device: SentryEventModel.ContextModel.DeviceModel? = null
    var user: SentryEventModel.UserModel? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated key overwrites the earlier value, so the last occurrence wins.
          app = appAdapter.fromJson(reader)
        }
        1 -> {
          os = osAdapter.fromJson(reader)
        }
        2 -> {
          device = deviceAdapter.fromJson(reader)
        }
        3 -> {
          user = userAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // For {"app":{},"foo":[1,2]}, "foo" selects -1, and its name and whole nested value are
          // consumed before the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SentryEventModel.ContextModel(
        app = app,
        os = os,
        device = device,
        user = user
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: SentryEventModel.ContextModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four names are written even when a field is null; whether that pair appears in the
    // output is left to the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("app")
    appAdapter.toJson(writer, value_.app)
    writer.name("os")
    osAdapter.toJson(writer, value_.os)
    writer.name("device")
    deviceAdapter.toJson(writer, value_.device)
    writer.name("user")
    userAdapter.toJson(writer, value_.user)
    writer.endObject()
  }

  override fun toString(): String {
    // The capacity passed to buildString equals the length of the appended label, so the builder
    // never has to grow.
    return buildString(51) { append("GeneratedJsonAdapter(SentryEventModel.ContextModel)") }
  }
}
