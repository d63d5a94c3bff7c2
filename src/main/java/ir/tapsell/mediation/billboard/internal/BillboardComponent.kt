package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.core.internal.init.TapsellModuleComponent

/** Billboard's component, registered with the SDK as "Billboard"; its tasks look it up. */
interface BillboardComponent : TapsellModuleComponent
