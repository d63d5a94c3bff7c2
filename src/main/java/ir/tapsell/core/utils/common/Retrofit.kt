/*
 * Enqueues a Retrofit call asynchronously and routes the outcome to two callbacks. Transport
 * errors and unsuccessful responses go to onFailure, and successful bodies go to onResponse.
 */
package ir.tapsell.core.utils.common

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal fun <T> Call<T>.callBy(
    onResponse: (T) -> Unit,
    onFailure: (Throwable) -> Unit
) {
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            onFailure(t)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                // A successful response with a null body calls neither callback.
                response.body()?.let(onResponse)
            } else {
                // Unsuccessful responses carry their HTTP code and message into the exception.
                onFailure(
                    NetworkFailureResponseException(
                        response.code(),
                        response.message()
                    )
                )
            }
        }
    })
}
