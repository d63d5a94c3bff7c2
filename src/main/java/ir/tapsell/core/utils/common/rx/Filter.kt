package ir.tapsell.core.utils.common.rx

/**
 * Wraps a predicate; an element passes only if it returns true.
 */
internal class Filter<T>(val checker: (T) -> Boolean)
