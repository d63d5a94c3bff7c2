/*
 * Exception whose message embeds the HTTP response code and message; neither value is kept as a
 * separate field.
 */
package ir.tapsell.mediation.core.utils.common

import ir.tapsell.mediation.core.internal.TapsellException

class NetworkFailureResponseException(
    responseCode: Int,
    message: String
):
    TapsellException(
        "Failure response code, $responseCode, was received on network call: $message"
    )
