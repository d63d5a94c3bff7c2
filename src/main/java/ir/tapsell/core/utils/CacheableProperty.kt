/*
 * Offers two property-delegate factories built on CacheableProperty. The first compares source
 * values with ==. The second ignores the key when creating values and compares key arrays element
 * by element with contentEquals.
 */
package ir.tapsell.core.utils

import ir.tapsell.core.utils.CacheableProperty
import kotlin.properties.Delegates
import kotlin.properties.ReadOnlyProperty

fun <S, T : Any> Delegates.cacheable(sourceProvider: () -> S, transformer: (S) -> T): ReadOnlyProperty<Any?, T> {
    return CacheableProperty(sourceProvider, transformer) { it, new -> it == new }
}

fun <T : Any> Delegates.cacheable(keyProvider: () -> Array<Any>, creator: () -> T): ReadOnlyProperty<Any?, T> {
    return CacheableProperty(keyProvider, { creator() }) { it, new -> it.contentEquals(new) }
}
