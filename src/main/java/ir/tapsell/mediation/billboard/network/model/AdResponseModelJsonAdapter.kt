/*
 * Converts AdResponseModel to and from JSON with Moshi, maps the JSON key suggestionId to the id
 * property and hands each value to a nested adapter. fromJson gathers values into local nullables.
 * It then builds the model directly, or, when callbacks was absent, through a cached reflective
 * constructor that fills in its default. toJson writes all four keys in a fixed order.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ir.tapsell.mediation.billboard.ad.callback.Callback
import java.lang.reflect.Constructor

internal class AdResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<AdResponseModel>() {
  /**
   * selectName returns a key's position in this list, and the when branches match on that
   * position, so reordering the list breaks the mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("suggestionId", "pages",
      "rewardPages", "callbacks")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val pagesAdapter: JsonAdapter<List<AdResponseModel.PageModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AdResponseModel.PageModel::class.java),
      emptySet(), "pages")

  private val rewardPagesAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "rewardPages")

  private val callbacksAdapter: JsonAdapter<List<Callback>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Callback::class.java), emptySet(),
      "callbacks")

  /**
   * Looked up on first use and reused. If two threads race, both just repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AdResponseModel>? = null

  override fun fromJson(reader: JsonReader): AdResponseModel {
    // One bit per constructor parameter, where a set bit asks for that parameter's default.
    // Starting at -1 marks every parameter as defaulted until it is seen.
    var mask0 = -1
    var id: String? = null
    var pages: List<AdResponseModel.PageModel>? = null
    var rewardPages: List<String>? = null
    var callbacks: List<Callback>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here as unexpectedNull. An absent key fails later as
        // missingProperty.
        0 ->
          id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
              "suggestionId", reader)
        1 ->
          pages = pagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pages", "pages",
              reader)
        2 ->
          rewardPages = rewardPagesAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("rewardPages", "rewardPages", reader)
        3 -> {
          callbacks = callbacksAdapter.fromJson(reader)
          // Null-value of property 'callbacks' will be skipped -> treat as not missing
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == 0xfffffff7.toInt()) {
        AdResponseModel(
          id = id ?: throw Util.missingProperty("id", "suggestionId", reader),
          pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
          rewardPages = rewardPages ?: throw Util.missingProperty("rewardPages", "rewardPages",
              reader),
          callbacks = callbacks
        )
      } else {
        // Kotlin's default-arguments constructor takes the mask and a marker as trailing
        // parameters. With bit 3 still set, it substitutes the default null for callbacks.
        val localConstructor = this.constructorRef ?:
            AdResponseModel::class.java.getDeclaredConstructor(String::class.java,
                List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "suggestionId", reader),
            pages ?: throw Util.missingProperty("pages", "pages", reader),
            rewardPages ?: throw Util.missingProperty("rewardPages", "rewardPages", reader),
            callbacks,
            mask0, 
            null
        )
      }
  }

  override fun toJson(writer: JsonWriter, value_: AdResponseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("suggestionId")
    idAdapter.toJson(writer, value_.id)
    writer.name("pages")
    pagesAdapter.toJson(writer, value_.pages)
    writer.name("rewardPages")
    rewardPagesAdapter.toJson(writer, value_.rewardPages)
    writer.name("callbacks")
    callbacksAdapter.toJson(writer, value_.callbacks)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AdResponseModel").append(')') }
}
