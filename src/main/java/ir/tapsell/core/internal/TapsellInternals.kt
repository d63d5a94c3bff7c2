/*
 * Holds the process-wide registry of module components. It keeps a fixed list of descriptors, each
 * giving a component's name, its initializer class by fully qualified name and the names it
 * depends on. It also keeps two maps that registerComponent fills, so components can later be
 * looked up by class or by name. Lookups return null until the matching registration has happened,
 * so a component must be registered before it is queried.
 */
package ir.tapsell.core.internal

import ir.tapsell.core.internal.init.ComponentDescriptor
import ir.tapsell.core.internal.init.TapsellModuleComponent

object TapsellInternals {
    const val CORE = "Core"
    const val SENTRY = "Sentry"
    const val CLOCK = "Clock"
    const val SESSION = "Session"
    const val MEDIATOR = "Mediator"

    /**
     * This is lateinit, so reading it before anything assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediationApplicationId: String

    // in dependency order (each component is listed after the components it depends on)
    internal val TAPSELL_COMPONENTS: List<ComponentDescriptor> = listOf(
        ComponentDescriptor(
            CORE,
            "ir.tapsell.core.CoreInitializer"
        ),
        ComponentDescriptor(
            SENTRY,
            "ir.tapsell.sentry.SentryInitializer",
            listOf(CORE)
        ),
        ComponentDescriptor(
            CLOCK,
            "ir.tapsell.clock.ClockInitializer",
            listOf(CORE)
        ),
        ComponentDescriptor(
            SESSION,
            "ir.tapsell.session.SessionInitializer",
            listOf(CORE, SENTRY)
        ),
        ComponentDescriptor(
            MEDIATOR,
            "ir.tapsell.mediation.MediatorInitializer",
            listOf(CORE, SENTRY)
        ),
    )

    @Suppress("UNCHECKED_CAST")
    fun <T : TapsellModuleComponent> getComponent(componentClass: Class<T>): T? {
        // Null when no component has been registered under this class.
        return components[componentClass] as? T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : TapsellModuleComponent> getComponentByName(componentName: String): T? {
        return componentsByName[componentName] as? T
    }

    /**
     * registerComponent writes both maps together, and registering again under the same class or
     * name replaces the earlier entry.
     */
    internal val components = mutableMapOf<Class<out TapsellModuleComponent>, TapsellModuleComponent>()
    internal val componentsByName = mutableMapOf<String, TapsellModuleComponent>()

    fun registerComponent(
        name: String,
        componentClass: Class<out TapsellModuleComponent>,
        component: TapsellModuleComponent
    ) {
        components[componentClass] = component
        componentsByName[name] = component
    }

    fun registerPlatform(name: String) {
        setPlatform(name)
    }
}
