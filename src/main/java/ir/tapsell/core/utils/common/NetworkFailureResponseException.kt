package ir.tapsell.core.utils.common

import ir.tapsell.core.internal.TapsellException

/**
 * Raised for a non-2xx HTTP response, carrying the status code and message.
 */
internal class NetworkFailureResponseException(
    responseCode: Int,
    message: String
):
    TapsellException(
        "Failure response code, $responseCode, was received on network call: $message"
    )
