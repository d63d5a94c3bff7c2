/*
 * Adds a callback wrapper over a Retrofit Call that runs the request asynchronously and routes
 * each outcome to one of two lambdas.
 */
@file:JvmName("RetrofitKt")

package ir.tapsell.mediation.core.utils.common

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

inline fun <T> Call<T>.callBy(crossinline onResponse: Function1<T, Unit>, crossinline onFailure: Function1<Throwable, Unit>) {
    enqueue(object : Callback<T> {

        override fun onFailure(call: Call<T>, t: Throwable) {
            onFailure(t)
        }
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                // A successful response with a null body calls neither lambda.
                response.body()?.let(onResponse)
            } else {
                // Status codes outside 200..299 become a failure that carries the code and
                // message.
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
