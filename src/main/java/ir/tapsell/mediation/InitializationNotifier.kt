/*
 * Logs one readiness message after two stages finish, core post-init and then the mediator's
 * initState. start nests the waits, so initState is waited on only after core post-init, and each
 * call to start adds another pair of waits.
 */
package ir.tapsell.mediation

import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.internal.MediatorLifecycle

/**
 * Tells, once, that the SDK is ready: after the core's start and the mediator's own.
 */
class InitializationNotifier(
    private val coreLifecycle: CoreLifecycle,
    private val mediatorLifecycle: MediatorLifecycle,
) {
    fun start() {
        coreLifecycle.waitForPostInit {
            mediatorLifecycle.initState.wait {
                Tlog.info(LogTag.T_MEDIATOR, "Tapsell mediation is initialized")
            }
        }
    }
}

object InitializationNotifierSingleton {
    var instance: InitializationNotifier? = null
}
