/*
 * Shared contract for task workers, plus input-data keys for the attempt limit and the unique task
 * name.
 */
package ir.tapsell.core.internal.task

import androidx.work.WorkerParameters

internal interface TapsellTask {

    companion object {
        const val DATA_MAX_ATTEMPTS_COUNT = "%max_attempts_count"
        const val DATA_TASK_NAME = "%task_name"
    }

    val workerParams: WorkerParameters
    val taskName: String
}
