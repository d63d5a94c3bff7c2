/*
 * Receives elements pushed to it one at a time.
 */
package ir.tapsell.mediation.core.utils.common.rx

interface Consumer<T> {
    fun accept(element: T)
}
