/*
 * A process-wide registry for SDK modules. TAPSELL_COMPONENTS gives each module an initializer
 * class name and a list of other module names. registerComponent stores live instances in two
 * maps, one keyed by class and one by name, and the getters read from those maps.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.internal.init.ComponentDescriptor
import ir.tapsell.mediation.core.internal.init.TapsellModuleComponent

object TapsellInternals {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mediationApplicationId: String

    fun registerPlatform(name: String) {
        setPlatform(name)
    }

    /**
     * Sentry and Clock list only Core; Session and Mediator list Core and Sentry.
     */
    internal val TAPSELL_COMPONENTS: List<ComponentDescriptor> = listOf(
        ComponentDescriptor(CORE, "ir.tapsell.mediation.core.CoreInitializer"),
        ComponentDescriptor(
            SENTRY, "ir.tapsell.mediation.sentry.SentryInitializer", listOf(CORE)
        ), ComponentDescriptor(
            CLOCK, "ir.tapsell.mediation.clock.ClockInitializer", listOf(CORE)
        ), ComponentDescriptor(
            SESSION, "ir.tapsell.mediation.session.SessionInitializer", listOf(CORE, SENTRY)
        ), ComponentDescriptor(
            MEDIATOR,
            "ir.tapsell.mediation.MediatorInitializer",
            listOf(CORE, SENTRY)
        ),
    )

    internal val components = mutableMapOf<Class<out TapsellModuleComponent>, TapsellModuleComponent>()
    internal val componentsByName = mutableMapOf<String, TapsellModuleComponent>()

    @Suppress("UNCHECKED_CAST")
    fun <T : TapsellModuleComponent> getComponent(componentClass: Class<T>): T? {
        return components[componentClass] as? T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : TapsellModuleComponent> getComponentByName(componentName: String): T? {
        return componentsByName[componentName] as? T
    }

    fun registerComponent(
        name: String,
        componentClass: Class<out TapsellModuleComponent>,
        component: TapsellModuleComponent
    ) {
        // Both maps are written together; registering the same class or name again replaces the
        // earlier entry, and the getters return null when nothing matches.
        components[componentClass] = component
        componentsByName[name] = component
    }

    internal const val CORE = "Core"
    internal const val SENTRY = "Sentry"
    internal const val CLOCK = "Clock"
    internal const val SESSION = "Session"
    internal const val MEDIATOR = "Mediator"
}
