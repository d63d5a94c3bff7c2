/*
 * Moshi adapter that reads dates from epoch-millisecond strings or pattern-formatted timestamps,
 * and always writes them as formatted timestamps.
 */
package ir.tapsell.mediation.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date

class DateAdapter {

    @FromJson
    fun fromJson(json: String): Date? {
        // For example, "1700000000000" becomes Date(1700000000000), while any non-numeric text
        // goes to the pattern parser.
        val longValue = json.toLongOrNull()
        return if (longValue == null) {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(json)
        } else {
            Date(longValue)
        }
    }

    @ToJson
    fun toJson(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date)
    }

}
