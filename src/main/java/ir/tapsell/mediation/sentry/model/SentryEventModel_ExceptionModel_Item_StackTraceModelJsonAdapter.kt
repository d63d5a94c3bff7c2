/*
 * Converts a stack trace between JSON and SentryEventModel.ExceptionModel.Item.StackTraceModel,
 * whose only key, "frames", is a list of FrameModel objects. Decoding goes to a Moshi list
 * adapter, which reads each element with the adapter Moshi has for FrameModel.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SentryEventModel_ExceptionModel_Item_StackTraceModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<SentryEventModel.ExceptionModel.Item.StackTraceModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("frames")

    /**
     * The parameterized type carries the FrameModel element class, which List::class.java alone
     * would lose to erasure.
     */
    private val listOfFrameModelAdapter: JsonAdapter<List<SentryEventModel.ExceptionModel.Item.StackTraceModel.FrameModel>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                SentryEventModel.ExceptionModel.Item.StackTraceModel.FrameModel::class.java
            ),
            emptySet(),
            "frames"
        )

    override fun fromJson(reader: JsonReader): SentryEventModel.ExceptionModel.Item.StackTraceModel {
        var frames: List<SentryEventModel.ExceptionModel.Item.StackTraceModel.FrameModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null "frames" value throws unexpectedNull at once. A missing key throws
                // missingProperty after the object is closed. {"frames":[]} is accepted as an
                // empty list.
                0 -> frames = listOfFrameModelAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("frames", "frames", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SentryEventModel.ExceptionModel.Item.StackTraceModel(
            frames ?: throw Util.missingProperty(
                "frames", "frames", reader
            )
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SentryEventModel.ExceptionModel.Item.StackTraceModel?
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Only "frames" is written, so unknown keys skipped during decoding are not reproduced.
        writer.beginObject()
        writer.name("frames")
        listOfFrameModelAdapter.toJson(writer, value_.frames as List<SentryEventModel.ExceptionModel.Item.StackTraceModel.FrameModel>)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SentryEventModel.ExceptionModel.Item.StackTraceModel)"
    }
}
