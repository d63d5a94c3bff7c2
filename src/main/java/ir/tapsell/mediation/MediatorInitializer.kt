/*
 * Mediation SDK component initializer with two phases run in order. preInitialize puts the core,
 * Sentry and clock components into CoreComponentHolder, builds MediatorComponentImpl, checks the
 * application key, extends the shared JSON setup and registers the component. postInitialize then
 * starts the services on that same component, and completing initState comes last.
 * getSubComponents gives the initializer the ad network descriptors from ComponentRegistry.
 */
package ir.tapsell.mediation

import android.content.Context
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.clock.di.ClockComponent
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.init.ComponentDescriptor
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.mediation.core.internal.init.TapsellComponentInitializer
import ir.tapsell.mediation.core.utils.common.RuntimeJsonAdapterFactory
import ir.tapsell.mediation.di.CoreComponentHolder
import ir.tapsell.mediation.di.MediatorComponent
import ir.tapsell.mediation.di.MediatorComponentImpl
import ir.tapsell.mediation.internal.ComponentRegistry
import ir.tapsell.mediation.report.Report
import ir.tapsell.mediation.sentry.di.SentryComponent

/**
 * The Mediator component of TAPSELL_COMPONENTS: takes the core, Sentry and clock components,
 * registers the mediator's graph, then starts it and the ad network components it lists.
 */
class MediatorInitializer : TapsellComponentInitializer() {
    /**
     * Set in preInitialize; if postInitialize runs without it, the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var component: MediatorComponent

    override fun preInitialize(context: Context) {
        // Filled before MediatorComponentImpl is created; any missing component stops
        // initialization here with a ComponentNotAvailableException naming it.
        CoreComponentHolder.coreComponent = TapsellInternals.getComponent(CoreComponent::class.java)
            ?: throw ComponentNotAvailableException("Core")
        CoreComponentHolder.sentryComponent = TapsellInternals.getComponent(SentryComponent::class.java)
            ?: throw ComponentNotAvailableException("Sentry")
        CoreComponentHolder.clockComponent = TapsellInternals.getComponent(ClockComponent::class.java)
            ?: throw ComponentNotAvailableException("Clock")
        component = MediatorComponentImpl()
        // Read only to fail early: a missing key throws TapsellManifestException before the
        // component is registered.
        component.appManifest().applicationKey
        component.tapsellMoshi().enhance {
            // AdOptions is polymorphic: the JSON "type" field picks the subtype, "NATIVE" for
            // Native and "PRE_ROLL" for PreRoll.
            add(RuntimeJsonAdapterFactory.of(AdOptions::class.java, "type")
                .registerSubtype(AdOptions.Native::class.java, "NATIVE")
                .registerSubtype(AdOptions.PreRoll, "PRE_ROLL"))
            add(Report.adapterFactory())
        }
        // Registered last, after the JSON adapters are added, so a lookup of the mediator
        // component finds them in place.
        TapsellInternals.registerComponent(TapsellInternals.MEDIATOR, MediatorComponent::class.java, component)
    }

    override fun postInitialize(context: Context) {
        component.sentry().registerDataProvider(component.sentryDataProvider())
        component.initializationNotifier().start()
        // The results of these two calls are discarded; they serve only to obtain these objects
        // from the graph at this point.
        component.adapterProvider()
        component.userConsentCourier()
        component.adNetworkConfigProvider().start()
        component.reportManager().start()
        // Completed after the services above have started; InitializationNotifier's wait depends
        // on this completion.
        component.mediatorLifecycle().initState.complete()
    }

    override fun getSubComponents(): List<ComponentDescriptor> = ComponentRegistry.descriptors
}
