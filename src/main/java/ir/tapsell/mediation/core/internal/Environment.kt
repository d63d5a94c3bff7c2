/*
 * Reports whether this is a development build; it returns false.
 */
package ir.tapsell.mediation.core.internal

internal fun development(): Boolean = false
