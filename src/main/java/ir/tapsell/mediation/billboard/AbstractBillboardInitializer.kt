/*
 * Starts the billboard network in two phases. preInitialize needs both the core and the mediator
 * components, runs its steps in a fixed order, and throws ComponentNotAvailableException as soon
 * as either component is absent. postInitialize only schedules the billboard config updates.
 * Subclasses supply the adapter registry.
 */
package ir.tapsell.mediation.billboard

import android.content.Context
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.adapter.AdapterRegistry
import ir.tapsell.mediation.billboard.internal.BillboardComponent
import ir.tapsell.mediation.billboard.internal.BillboardComponentAdapters
import ir.tapsell.mediation.billboard.internal.BillboardComponentHolder
import ir.tapsell.mediation.billboard.internal.BillboardConfigUpdaterProvider
import ir.tapsell.mediation.billboard.internal.addBillboardTypes
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.mediation.core.internal.init.TapsellComponentInitializer
import ir.tapsell.mediation.di.MediatorComponent

/**
 * Starts the billboard ad network: joins it to the core, teaches the SDK's Moshi the ad server's
 * types, registers its component and its adapters with the mediator, then keeps its config refresh in step with the config.
 */
abstract class AbstractBillboardInitializer : TapsellComponentInitializer() {
    /**
     * Set in preInitialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var component: BillboardComponent

    override fun preInitialize(context: Context) {
        val coreComponent = TapsellInternals.getComponent(CoreComponent::class.java)
            ?: throw ComponentNotAvailableException("Core")
        // Stored before the component is built and registered, so the holder already has the core
        // when anything takes the component from TapsellInternals.
        BillboardComponentHolder.coreComponent = coreComponent
        coreComponent.tapsellMoshi().enhance { addBillboardTypes() }
        component = BillboardComponentAdapters()
        TapsellInternals.registerComponent("Billboard", BillboardComponent::class.java, component)
        val mediator = TapsellInternals.getComponent(MediatorComponent::class.java)
            ?: throw ComponentNotAvailableException("Mediator")
        mediator.adapterProvider().register(createAdapterRegistry())
    }

    internal val adNetwork = AdNetwork.Name.TAPSELL

    abstract fun createAdapterRegistry(): AdapterRegistry

    override fun postInitialize(context: Context) {
        BillboardConfigUpdaterProvider.get().scheduleUpdates()
    }
}
