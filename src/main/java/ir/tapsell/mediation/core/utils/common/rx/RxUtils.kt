/*
 * Subscribes to a Relay with only an onNext callback, logging errors under the given tags.
 * Exceptions thrown by onNext reach this logging too, since Relay routes them to onError.
 */
package ir.tapsell.mediation.core.utils.common.rx

import ir.tapsell.mediation.core.internal.log.Tlog

internal fun <T> Relay<T>.justDo(
    vararg errorLogTags: String,
    onNext: ((T) -> Unit)? = null
) {
    subscribe(
        onError = {
            it.apply {
                Tlog.error.withTags(*errorLogTags).withError(this).log()
            }
        },
        onNext = onNext ?: {}
    )
}

/**
 * Subscribes onNext, given by position, with errors logged untagged.
 */
internal fun <T> Relay<T>.justDo(onNext: (T) -> Unit) = justDo(*emptyArray<String>(), onNext = onNext)
