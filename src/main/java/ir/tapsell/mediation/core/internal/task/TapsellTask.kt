package ir.tapsell.mediation.core.internal.task

import androidx.work.Data

internal fun taskDataOf(vararg pairs: Pair<String, Any?>): Data {
    val builder = Data.Builder()
    // Data.Builder.put accepts only types WorkManager can store, so other value types are rejected
    // by the builder.
    pairs.forEach { (key, value) -> builder.put(key, value) }
    return builder.build()
}
