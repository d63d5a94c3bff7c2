/*
 * Sends one ad request to the server for a list of mediation ids and wires the response into
 * shared callbacks. A single id uses requestAd with SingleAdCallback, while other sizes use
 * requestAds with the id count and MultiAdCallback. Both paths share one success handler and one
 * failure handler. Those handlers hold the same counter and the same queue of ids, so they see one
 * shared count.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.load.AdRequest
import ir.tapsell.mediation.billboard.network.model.AdRequestModel
import ir.tapsell.mediation.core.utils.common.callBy
import java.util.LinkedList
import kotlin.jvm.internal.Ref

internal class MediationAdRequester(private val adLoader: AdLoaderHub) {

    fun requestAds(
        request: AdRequest,
        mediationIds: List<String>,
        listener: AdLoadListener,
    ) {
        // The ids are copied into a new LinkedList, so the queue keeps its own order apart from
        // the caller's list.
        val mediationQueueListener = MediationQueueListener(
            LinkedList(mediationIds),
            listener
        )
        val failCount = mediationIds.size

        // remaining responses, shared by the success and failure callbacks
        val remaining = Ref.IntRef()
        // The count starts at the number of ids; three ids start it at 3. An IntRef lets both
        // callbacks share one mutable value.
        remaining.element = failCount

        // load selected ad
        val onLoaded = CountingSuccessCallback(
            count = remaining,
            queue = mediationQueueListener,
            loader = adLoader,
            request = request
        )
        val onFailure = FailureHandler(
            count = remaining,
            queue = mediationQueueListener
        )
        // Exactly one id takes the single-ad endpoint; any other size, including zero, asks
        // requestAds for that many ads.
        if (mediationIds.size == 1) {
            adLoader
                .courier
                .api
                .requestAd(
                    AdRequestModel(
                        postData = request,
                        applicationId = AppConfig.applicationId,
                        deviceInfo = adLoader.courier.deviceInfoProvider.getDeviceInfo()
                    )
                )
                .callBy(
                    SingleAdCallback(
                        completed = SuccessHandler(
                            result = onLoaded
                        ),
                        courier = adLoader.courier,
                        postData = request
                    ),
                    onFailure
                )
        } else {
            adLoader
                .courier
                .api
                .requestAds(
                    count = mediationIds.size,
                    postData = AdRequestModel(
                        postData = request,
                        applicationId = AppConfig.applicationId,
                        deviceInfo = adLoader.courier.deviceInfoProvider.getDeviceInfo()
                    )
                )
                .callBy(
                    MultiAdCallback(
                        callback = onLoaded,
                        courier = adLoader.courier,
                        postData = request
                    ),
                    onFailure
                )
        }
    }
}
