/*
 * Request body that wraps one device description under the key deviceInfo.
 */
package ir.tapsell.mediation.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserIdRequest (
        @Json(name = "deviceInfo")
        val deviceInfo : DeviceInfoModel
)
