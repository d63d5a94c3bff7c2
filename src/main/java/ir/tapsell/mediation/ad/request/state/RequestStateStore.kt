/*
 * Keeps one process-wide RequestStateStore, built lazily around a shared RequestStateDataSource,
 * and exposes it under several names. provide and get both return the held store. On the first
 * call they create the data source if it is absent, then the store, and later calls return that
 * same store.
 */
package ir.tapsell.mediation.ad.request.state

import ir.tapsell.mediation.adnetwork.AdNetwork

/**
 * The requests' state shared by the request, show and report paths.
 */
class RequestStateStore(val dataSource: RequestStateDataSource) {
    /** The ad network each ad request was last handed to, by the request's id. */
    val adNetworks = linkedMapOf<String, AdNetwork.Name>()
}

object RequestStateDataSourceSingleton {
    var instance: RequestStateDataSource? = null
    val isInitialized: Boolean get() = instance != null
}

object RequestStateHolder {
    var instance: RequestStateStore? = null
    val isInitialized: Boolean get() = instance != null

    fun provide(): RequestStateStore = instance ?: run {
        if (RequestStateDataSourceSingleton.instance == null) {
            RequestStateDataSourceSingleton.instance = RequestStateDataSource()
        }
        // A data source already set on RequestStateDataSourceSingleton is reused rather than
        // replaced, so the store wraps whatever instance is held there.
        RequestStateStore(RequestStateDataSourceSingleton.instance!!).also { instance = it }
    }

    fun get(): RequestStateStore = provide()
}

typealias RequestStateStoreSingleton = RequestStateHolder
typealias RequestStateProvider = RequestStateHolder
