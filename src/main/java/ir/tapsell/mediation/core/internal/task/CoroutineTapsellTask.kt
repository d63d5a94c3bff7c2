/*
 * Base WorkManager coroutine worker that runs a subclass's perform() and turns its TaskResult into
 * a WorkManager Result. A Retry is honoured only while attempts remain under the
 * "%max_attempts_count" input value. Once they run out, onMaximumRetriesReached runs and the work
 * fails. Start and finish are traced with the work id.
 */
package ir.tapsell.mediation.core.internal.task

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.log.Tlog

abstract class CoroutineTapsellTask(
    override val taskName: String,
    context: Context,
    override val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), TapsellTask {
    override suspend fun doWork(): Result {
        Tlog.trace(
            LogTag.T_TASK,
            "Task $taskName started",
            "Work Id" to id.toString(),
            "Unique Name" to inputData.getString("%task_name"),
            "Attempt" to runAttemptCount + 1
        )
        return when (perform()) {
            TaskResult.Success -> {
                logResult("Success")
                Result.success()
            }
            TaskResult.Retry -> {
                // -1 means there is no limit on the number of attempts
                val maxAttempts = inputData.getInt("%max_attempts_count", -1)
                // runAttemptCount is zero-based: with maxAttempts 3, attempts 0 and 1 retry and
                // attempt 2 (the third) fails.
                if (maxAttempts==-1 || runAttemptCount + 1 < maxAttempts) {
                    logResult("Retry")
                    Result.retry()
                } else {
                    onMaximumRetriesReached()
                    logResult("Failure")
                    Result.failure()
                }
            }
            is TaskResult.Failure -> {
                logResult("Failure")
                Result.failure()
            }
        }
    }

    private fun logResult(result: String) {
        Tlog.trace(
            LogTag.T_TASK,
            "Task $taskName finished with result $result",
            "Id" to id.toString(),
        )
    }

    fun isFinalAttempt(): Boolean {
        val maxAttempts = inputData.getInt("%max_attempts_count", -1)
        // With maxAttempts 3, runAttemptCount 2 is the final attempt.
        return maxAttempts==-1 || runAttemptCount == maxAttempts - 1
    }

    /**
     * Runs just before the Failure result once retries are exhausted, and subclasses may override
     * it.
     */
    open fun onMaximumRetriesReached() {
        Tlog.warn(LogTag.T_TASK, "Maximum number of attempts reached for task $taskName, the task will be aborted")
    }

    abstract suspend fun perform(): TaskResult

    sealed interface TaskResult {
        object Success : TaskResult
        object Retry : TaskResult
        data class Failure(val error: Throwable? = null) : TaskResult
    }
}
