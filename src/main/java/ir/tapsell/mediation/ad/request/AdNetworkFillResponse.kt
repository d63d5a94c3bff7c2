/*
 * Report record of one network's answer, with sub-networks nested as records of the same type. A
 * record made from a name alone reads as not requested, with no latency, error or sub-networks.
 */
package ir.tapsell.mediation.ad.request

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.core.utils.common.Time

/**
 * One network's (or sub-network's) answer to a request, as reported.
 */
@JsonClass(generateAdapter = true)
class AdNetworkFillResponse(
    val name: String,
    val status: AdNetworkFillStatus = AdNetworkFillStatus.NOT_REQUESTED,
    val latency: Time? = null,
    val errorMessage: String? = null,
    val subNetworksResponse: List<AdNetworkFillResponse> = emptyList()
)

enum class AdNetworkFillStatus {
    FILLED, FAILED, PENDING, NOT_REQUESTED
}
