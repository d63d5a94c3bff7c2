/*
 * Declares ProxyManager over a CoreConfig and a global slot for one instance, which stays null
 * until set.
 */
package ir.tapsell.mediation.proxy

import ir.tapsell.mediation.core.internal.CoreConfig

class ProxyManager(private val config: CoreConfig)

object ProxyManagerSingleton {
    var instance: ProxyManager? = null
}
