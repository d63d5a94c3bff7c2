/*
 * Common contract for Tapsell workers, the input-data keys they read, and a helper to build
 * WorkManager Data from pairs.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.Data

internal fun taskDataOf(vararg pairs: Pair<String, Any?>): Data {
    val builder = Data.Builder()
    // Each value must be a type WorkManager Data supports, otherwise put throws.
    pairs.forEach { (key, value) -> builder.put(key, value) }
    return builder.build()
}

interface TapsellTask {

    companion object {
        const val DATA_MAX_ATTEMPTS_COUNT = "%max_attempts_count"
        const val DATA_TASK_NAME = "%task_name"
    }

    val workerParams: androidx.work.WorkerParameters
    val taskName: String
}
