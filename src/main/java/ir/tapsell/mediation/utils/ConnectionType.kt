/*
 * Connection categories in two spellings, plus lazily created process-wide caches for the context.
 * ContextCacheHolder takes the context from the DI core component on first request, and
 * ContextStoreHolder builds its store from that cache, so both need the core component to be set
 * first.
 */
package ir.tapsell.mediation.utils

import android.content.Context

enum class ConnectionType {
    Wifi, Mobile, VPN, Ethernet, Unknown, NotConnected
}

/**
 * The connection type in the form the refill report carries.
 */
enum class NetworkType {
    WIFI, MOBILE, VPN, ETHERNET, UNKNOWN, NOT_CONNECTED
}

class ContextCache(val context: Context)

object ContextStoreHolder {
    private var instance: ContextStore? = null

    fun getInstance(): ContextStore =
        instance ?: ContextStore(ContextCacheHolder.getInstance().context).also { instance = it }

    fun provide(): ContextStore = getInstance()
}

object ContextCacheHolder {
    private var instance: ContextCache? = null

    fun getInstance(): ContextCache =
        instance ?: ContextCache(ir.tapsell.mediation.di.CoreComponentHolder.coreComponent.context()).also { instance = it }
}
