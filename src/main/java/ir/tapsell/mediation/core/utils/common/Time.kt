/*
 * Holds an amount plus a TimeUnit, and compares, hashes and prints values by their millisecond
 * count, so seconds(1) equals millis(1000). plus and minus return millisecond-based values.
 * Top-level builders create instances from plain numbers.
 */
package ir.tapsell.mediation.core.utils.common

import java.util.concurrent.TimeUnit

open class Time(
    val time: Long,
    val timeUnit: TimeUnit
) {
    constructor(time: Int, timeUnit: TimeUnit) : this(time.toLong(), timeUnit)

    fun toMillis(): Long {
        return timeUnit.toMillis(time)
    }

    fun toSeconds(): Long {
        return timeUnit.toSeconds(time)
    }

    fun toDays(): Long {
        return timeUnit.toDays(time)
    }

    fun toHours(): Long {
        return timeUnit.toHours(time)
    }

    fun toMinutes(): Long {
        return timeUnit.toMinutes(time)
    }

    operator fun plus(other: Time): Time {
        // TimeUnit.toMillis saturates at Long.MAX_VALUE, so very large values are clamped before
        // they are added.
        return Time(toMillis() + other.toMillis(), TimeUnit.MILLISECONDS)
    }

    operator fun minus(other: Time): Time {
        return Time(toMillis() - other.toMillis(), TimeUnit.MILLISECONDS)
    }

    fun abs(): Time {
        // Keeps the original unit, unlike plus and minus.
        return Time(kotlin.math.abs(time), timeUnit)
    }

    operator fun compareTo(other: Time): Int {
        return toMillis().compareTo(other.toMillis())
    }

    override fun toString(): String {
        // Prints raw milliseconds, e.g. seconds(2) prints 2000.
        return "${toMillis()}"
    }

    override fun equals(other: Any?): Boolean {
        return other is Time && toMillis() == other.toMillis()
    }

    override fun hashCode(): Int {
        return toMillis().hashCode()
    }

    fun bestRepresentation(): String {
        val millis = this.toMillis()
        if (millis == 0L) {
            return "0"
        }

        var strTime = ""
        var remainingMillis = millis

        // Peels off whole days, hours, minutes and seconds in turn and skips zero parts, e.g.
        // 90061001 gives "1 days 1 hours 1 minutes 1 seconds 1 milliseconds".
        val days = remainingMillis / (24 * 60 * 60 * 1000)
        remainingMillis %= (24 * 60 * 60 * 1000)
        if (days > 0) {
            // Only the days part has no leading space, so a result without days starts with a
            // space, e.g. 3600000 gives " 1 hours".
            strTime += "$days days"
        }

        val hours = remainingMillis / (60 * 60 * 1000)
        remainingMillis %= (60 * 60 * 1000)
        if (hours > 0) {
            strTime += " $hours hours"
        }

        val minutes = remainingMillis / (60 * 1000)
        remainingMillis %= (60 * 1000)
        if (minutes > 0) {
            strTime += " $minutes minutes"
        }

        val seconds = remainingMillis / 1000
        remainingMillis %= 1000
        if (seconds > 0) {
            strTime += " $seconds seconds"
        }
        if (remainingMillis > 0) {
            strTime += " $remainingMillis milliseconds"
        }
        return strTime
    }
}

fun millis(value: Long): Time = Time(value, TimeUnit.MILLISECONDS)

fun seconds(value: Long): Time = Time(value, TimeUnit.SECONDS)

fun minutes(value: Long): Time = Time(value, TimeUnit.MINUTES)

fun hours(value: Long): Time = Time(value, TimeUnit.HOURS)

fun days(value: Long): Time = Time(value, TimeUnit.DAYS)

fun days(value: Int): Time = Time(value, TimeUnit.DAYS)

/**
 * Current wall-clock time since the epoch.
 */
fun now(): Time = millis(System.currentTimeMillis())

@JvmName("longToMillis")
fun Long.millis(): Time = millis(this)

typealias FunctionEmpty = () -> Unit
