/*
 * Checks the next token before a custom read. peek does not consume, so read still has to call
 * beginObject itself.
 */
package ir.tapsell.mediation.core.utils.common

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader

/**
 * Runs read on the reader once it is at the start of a JSON object; anything else is a JsonDataException.
 */
inline fun <T> JsonReader.expectBegin(read: () -> T): T {
    if (peek() != JsonReader.Token.BEGIN_OBJECT) {
        throw JsonDataException("Expected BEGIN_OBJECT but was ${peek()} at path $path")
    }
    return read()
}
