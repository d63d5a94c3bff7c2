/*
 * Returns or creates a BehaviorRelay for each string key in a map, and converts dp values to
 * pixels.
 */
@file:JvmName("UtilsKt")

package ir.tapsell.mediation.utils.common

import android.content.Context
import android.util.TypedValue
import ir.tapsell.mediation.core.utils.common.rx.BehaviorRelay

fun <T> MutableMap<String, BehaviorRelay<T>>.fetchOrCreate(key: String): BehaviorRelay<T> {
    val subject = get(key)
    if (subject != null) {
        return subject
    }
    val newSubject = BehaviorRelay<T>()
    set(key, newSubject)
    return newSubject
}

/**
 * Negative inputs pass through unchanged, so -1 stays -1. At density 2, 10 dp gives 20 px, and
 * toInt() truncates any fraction.
 */
fun normalizedPixel(context: Context, dpInt: Int): Int =
    if (dpInt >= 0) {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpInt.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    } else {
        dpInt
    }
