package ir.tapsell.core.utils.common.rx

import ir.tapsell.core.internal.log.Tag
import ir.tapsell.core.internal.log.Tlog

/**
 * Subscribes with errors logged under the given tags; a null onNext ignores elements.
 */
internal fun <T> Relay<T>.justDo(
    vararg errorLogTags: Tag,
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
