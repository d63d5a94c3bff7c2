/*
 * Thrown when a named Tapsell component cannot be obtained, and the message carries that name.
 */
package ir.tapsell.mediation.core.internal.init

import ir.tapsell.mediation.core.internal.TapsellException

class ComponentNotAvailableException(component: String) :
    TapsellException("Could not obtain Tapsell component $component")
