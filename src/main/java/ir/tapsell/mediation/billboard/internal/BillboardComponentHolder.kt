/*
 * Holds the core component that billboard providers such as BillboardConfigHolder draw storage and
 * Moshi from. Reading it before it is assigned throws UninitializedPropertyAccessException.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.core.di.CoreComponent

/** The core component billboard's providers build on; set by the initializer. */
internal object BillboardComponentHolder {
    lateinit var coreComponent: CoreComponent
}
