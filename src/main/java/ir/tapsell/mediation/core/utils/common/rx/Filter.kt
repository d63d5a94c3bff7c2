/*
 * Wraps a predicate; an Observer passes an element on only if every predicate returns true.
 */
package ir.tapsell.mediation.core.utils.common.rx

class Filter<T>(val checker: (T) -> Boolean)
