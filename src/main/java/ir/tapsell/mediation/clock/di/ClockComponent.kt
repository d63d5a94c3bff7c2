/*
 * Exposes the clock, app context and storage of the clock module. ClockInitializer registers an
 * implementation of it with TapsellInternals.
 */
package ir.tapsell.mediation.clock.di

import android.content.Context
import ir.tapsell.mediation.clock.TapsellClock
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.init.TapsellModuleComponent

interface ClockComponent : TapsellModuleComponent {
    fun clock(): TapsellClock
    fun context(): Context
    fun tapsellStorage(): TapsellStorage
}
