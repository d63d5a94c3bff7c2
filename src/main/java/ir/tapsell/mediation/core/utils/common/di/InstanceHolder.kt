/*
 * Lazy single-instance cache that each holder object extends to share one object.
 */
package ir.tapsell.mediation.core.utils.common.di

/**
 * Base of the holders that keep one shared instance. getThenSet returns the held instance, or
 * makes one and passes it to setter, a lambda on the holder (e.g. `{ instance = it }`). It is
 * synchronized, so threads starting at once share one instance.
 */
open class InstanceHolder<T : Any> {
    /**
     * Volatile, so an instance set under the lock is seen by threads that read this field
     * directly.
     */
    @Volatile
    var instance: T? = null

    @Synchronized
    fun getThenSet(setter: InstanceHolder<T>.(T) -> Unit, make: () -> T): T =
        instance ?: make().also { setter(it) }
}
