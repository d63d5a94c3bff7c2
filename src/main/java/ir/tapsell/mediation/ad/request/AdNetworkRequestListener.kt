/*
 * RequestComponentFactory creates one per network attempt and handles each answer on the CPU
 * executor.
 */
package ir.tapsell.mediation.ad.request

/**
 * What an adapter tells the mediator about one of its requests, by the adapter request's id.
 */
interface AdNetworkRequestListener {
    fun onSuccess(id: String, subNetworksResponse: List<AdNetworkFillResponse>)
    fun onFailure(id: String, errorMessage: String, subNetworksResponse: List<AdNetworkFillResponse>)
}
