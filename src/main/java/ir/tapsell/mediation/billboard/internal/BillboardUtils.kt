/*
 * Small helpers for the billboard code: grouping values into per-key lists, checking landscape
 * orientation, and summing a string's character codes.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.content.res.Configuration

internal fun <T> MutableMap<String, MutableList<T>>.addToListMap(
    key: String,
    url: T,
) {
    this[key]?.let { links ->
        links.add(url)
    } ?: run {
        this[key] = mutableListOf(url)
    }
}

internal fun isLandscape(context: Context): Boolean =
    context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

internal inline val String.sumOfCharCodes
    get() = run {
        // For example, "ab" gives 97 + 98 = 195.
        map { it.code }.sum()
    }
