package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.billboard.ad.load.AdRequest
import ir.tapsell.mediation.core.network.model.DeviceInfoModel

/** The body of an ad request to the billboard ad server. */
@JsonClass(generateAdapter = true)
data class AdRequestModel(
    val postData: AdRequest,
    val applicationId: String,
    val deviceInfo: DeviceInfoModel,
)
