/*
 * Supplies the clock module's dependencies. Context and storage come from a CoreComponent kept in
 * a global holder, and the clock is built once, lazily, from that storage.
 */
package ir.tapsell.mediation.clock

import android.content.Context
import ir.tapsell.mediation.clock.di.ClockComponent
import ir.tapsell.mediation.clock.internal.TapsellClockProvider
import ir.tapsell.mediation.clock.internal.TrustedClock
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.TapsellStorage

internal object CoreComponentHolder {
    /**
     * Must be assigned before any ClockComponentImpl method reaches it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coreComponent: CoreComponent
}

internal class ClockComponentImpl : ClockComponent {
    /**
     * Built on the first clock() call, so coreComponent must be set by then; every later call
     * returns the same instance.
     */
    private val clock by lazy { TapsellClock(TapsellClockProvider(tapsellStorage()), TrustedClock()) }

    override fun clock(): TapsellClock = clock

    override fun context(): Context = CoreComponentHolder.coreComponent.context()

    override fun tapsellStorage(): TapsellStorage = CoreComponentHolder.coreComponent.tapsellStorage()
}
