/*
 * Declares the base type for component initializers: two abstract hooks that take a Context, and
 * an overridable list of sub-component descriptors.
 */
package ir.tapsell.mediation.core.internal.init

import android.content.Context
import ir.tapsell.mediation.TapsellManifestException

abstract class TapsellComponentInitializer {
    /**
     * Only this hook declares checked exceptions, so Java callers must handle a missing component
     * or a manifest error.
     */
    @Throws(ComponentNotAvailableException::class, TapsellManifestException::class)
    abstract fun preInitialize(context: Context)

    abstract fun postInitialize(context: Context)

    /**
     * Returns no sub-components unless overridden.
     */
    open fun getSubComponents(): List<ComponentDescriptor> = listOf()
}
