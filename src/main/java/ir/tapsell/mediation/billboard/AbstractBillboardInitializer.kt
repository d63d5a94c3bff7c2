package ir.tapsell.mediation.billboard

import android.content.Context
import ir.tapsell.mediation.billboard.internal.BillboardComponent
import ir.tapsell.mediation.billboard.internal.BillboardComponentHolder
import ir.tapsell.mediation.billboard.internal.BillboardConfigUpdaterProvider
import ir.tapsell.mediation.billboard.internal.addBillboardTypes
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.mediation.core.internal.init.TapsellComponentInitializer

/**
 * Starts the billboard ad network: joins it to the core, teaches the SDK's Moshi the ad server's
 * types, registers its component, then keeps its config refresh in step with the config.
 */
abstract class AbstractBillboardInitializer : TapsellComponentInitializer() {
    internal lateinit var component: BillboardComponent

    override fun preInitialize(context: Context) {
        val coreComponent = TapsellInternals.getComponent(CoreComponent::class.java)
            ?: throw ComponentNotAvailableException("Core")
        BillboardComponentHolder.coreComponent = coreComponent
        coreComponent.tapsellMoshi().enhance { addBillboardTypes() }
        component = object : BillboardComponent {}
        TapsellInternals.registerComponent("Billboard", BillboardComponent::class.java, component)
    }

    override fun postInitialize(context: Context) {
        BillboardConfigUpdaterProvider.get().scheduleUpdates()
    }
}
