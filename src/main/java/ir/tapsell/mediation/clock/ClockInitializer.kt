/*
 * Initializes the clock module in two phases. preInitialize fetches the Core component, then
 * builds and registers the clock component. postInitialize then starts clock synchronization.
 */
package ir.tapsell.mediation.clock

import android.content.Context
import ir.tapsell.mediation.clock.di.ClockComponent
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.mediation.core.internal.init.TapsellComponentInitializer

class ClockInitializer : TapsellComponentInitializer() {

    /**
     * Stays null until preInitialize runs. If that never happened, postInitialize does nothing.
     */
    private var clockComponent: ClockComponent? = null

    /**
     * Throws ComponentNotAvailableException when Core is not registered, so Core must initialize
     * first. The Core component is stored in CoreComponentHolder before ClockComponentImpl is
     * created.
     */
    override fun preInitialize(context: Context) {
        // Initialize dependencies
        CoreComponentHolder.coreComponent =
            TapsellInternals.getComponent(CoreComponent::class.java)
                ?: throw ComponentNotAvailableException("Core")

        // Start building the dependency graph
        clockComponent = ClockComponentImpl()

        // Register the component
        TapsellInternals.registerComponent(
            "Session",
            ClockComponent::class.java,
            clockComponent!!
        )
    }

    override fun postInitialize(context: Context) {
        clockComponent?.clock()?.initialize()
    }
}
