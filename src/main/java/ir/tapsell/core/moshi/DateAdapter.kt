package ir.tapsell.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * This adapter handles [Date] values. As input it supports ONLY 2 formats:
 * Epoch time, and ISO-8601 in `yyyy-MM-dd'T'HH:mm:ssZ` representation.
 * Output is always serialized as ISO-8601 in `yyyy-MM-dd'T'HH:mm:ssZ` representation.
 */
internal class DateAdapter {
    @FromJson
    @Throws(ParseException::class)
    fun fromJson(json: String): Date {
        // Any string that parses as a Long is read as epoch milliseconds, so a purely numeric
        // ISO-like value never reaches the date parser.
        val longDate = json.toLongOrNull()

        return if (longDate != null)
            Date(longDate)
        else {
            // Not a number-like string, so treat as ISO
            val isoFormat = "yyyy-MM-dd'T'HH:mm:ssZ"
            // A new formatter is made per call because SimpleDateFormat is not thread-safe;
            // mismatched input throws ParseException.
            SimpleDateFormat(isoFormat).parse(json)
        }
    }

    @ToJson
    fun toJson(date: Date): String {
        // Output uses the default time zone, with an offset such as +0330, so fromJson can read it
        // back.
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date)
    }
}
