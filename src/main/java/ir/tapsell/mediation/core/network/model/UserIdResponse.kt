/*
 * Response body carrying one non-null userId string read from key userId.
 */
package ir.tapsell.mediation.core.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserIdResponse (
        @Json(name = "userId")
        val userId : String
)
