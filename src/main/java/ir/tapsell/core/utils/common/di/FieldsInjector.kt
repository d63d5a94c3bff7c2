/*
 * Declares how an existing instance of T gets its fields filled in.
 */
package ir.tapsell.core.utils.common.di

internal interface FieldsInjector<T> {

    fun injectFields(instance: T)
}
