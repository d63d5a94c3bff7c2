/*
 * A string-keyed mutable map with save and a put overload taking an expiration Time.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.utils.common.Time

interface PersistedMap<T> : MutableMap<String, T> {
    fun save()
    fun put(key: String, value: T, expirationTime: Time): T
}
